package me.Arest.chest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;
import com.gmail.filoghost.holographicdisplays.api.line.ItemLine;

import economy.MemoryEconomy;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Each test starts the plug-in as a server does and drives it through events, ticks and pickups. */
public class ChestHandlerTest {
	/**
	 * Each test gets its own empty data folder, so a config.yml written by one run never reaches
	 * another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Server server = new Server();
	private final World world = new World();
	private final MemoryEconomy economy = new MemoryEconomy();
	private final Player victim = new Player("Victim", new Location(world, 10.5, 64, 20.5));
	/**
	 * The killer stands at 14.5, so his own death lands on block (14, 64, 20), clear of the
	 * victim's spot.
	 */
	private final Player killer = new Player("Killer", new Location(world, 14.5, 64, 20.5));
	/**
	 * The victim's location 10.5, 64, 20.5 floors to this block, which is where the tests expect
	 * the chest.
	 */
	private final Block spot = world.getBlockAt(10, 64, 20);
	private final Block above = world.getBlockAt(10, 65, 20);
	private JavaPlugin plugin;

	/**
	 * The registration must come before loadPlugin, because onEnable looks it up once. The killer
	 * is never given a balance, so MemoryEconomy reports 0 for him.
	 */
	private void start(double victimBalance) throws Exception {
		economy.setBalance("Victim", victimBalance);
		server.getServicesManager().register(Economy.class, economy);
		plugin = server.loadPlugin(folder.getRoot());
	}

	private void call(Event event) {
		server.getPluginManager().callEvent(event);
	}

	/** The victim dies holding these items, killed by the given player or by none; gives the drops left. */
	private List<ItemStack> die(Player by, ItemStack... items) {
		// The helmet-free path: the items go into the inventory as well as the drops, as they
		// would for a real death.
		victim.getInventory().addItem(items);
		victim.setKiller(by);
		// The copy is an ArrayList because a bare Arrays.asList is fixed-size and would throw if a
		// listener removed drops from it.
		List<ItemStack> drops = new ArrayList<>(Arrays.asList(items));
		call(new PlayerDeathEvent(victim, drops));
		return drops;
	}

	private Inventory chest(Block block) {
		return ((Chest) block.getState()).getInventory();
	}

	private List<ItemStack> contents(Inventory inventory) {
		List<ItemStack> items = new ArrayList<>();
		// The inventory's slot array keeps null for empty slots, so those are skipped.
		for (ItemStack item : inventory.getContents()) {
			if (item != null) items.add(item);
		}
		return items;
	}

	private String lastMessage(Player player) {
		// Throws if the player has received no message yet.
		return player.getMessages().get(player.getMessages().size() - 1);
	}

	private void assertNoChestChargeOrRune(double victimBalance) {
		assertEquals(Material.AIR, spot.getType());
		assertEquals(victimBalance, economy.getBalance(victim), 0);
		assertTrue(HologramsAPI.getHolograms(plugin).isEmpty());
	}

	/**
	 * The victim dies again with 28 equal stacks and a worn helmet, which the drops hold but the
	 * inventory's contents leave out: the chest takes 27 and the rest stays in the drops.
	 */
	private void assertNothingLostWhenTheChestOverflows() {
		// Arrays.fill puts the same bread instance in all 28 slots, so frequency counts all 28
		// however ItemStack equality works.
		ItemStack bread = new ItemStack(Material.BREAD, 5);
		ItemStack helmet = new ItemStack(Material.DIAMOND_HELMET);
		ItemStack[] stacks = new ItemStack[28];
		Arrays.fill(stacks, bread);
		// Clearing drops the items from any earlier death, so only these 28 stacks are in the
		// inventory.
		victim.getInventory().clear();
		victim.getInventory().addItem(stacks);
		List<ItemStack> drops = new ArrayList<>(Arrays.asList(stacks));
		drops.add(helmet);
		call(new PlayerDeathEvent(victim, drops));
		List<ItemStack> kept = contents(chest(spot));
		// A single chest has 27 slots, so one bread stack cannot fit.
		assertEquals(27, kept.size());
		kept.addAll(drops);
		// 27 in the chest plus 2 still in the drops (the 28th bread and the helmet) gives 29, so
		// no item was lost or duplicated.
		assertEquals(29, kept.size());
		assertEquals(28, Collections.frequency(kept, bread));
		assertTrue(kept.contains(helmet));
	}

	/** The hologram's item line is touched by the killer. */
	private void pickUp(Hologram rune) {
		((ItemLine) rune.getLines().get(1)).getPickupHandler().onPickup(killer);
	}

	@Test
	public void startWritesTheConfigAndNeedsAnEconomy() throws Exception {
		// No economy is registered yet, so this plug-in disables itself, and the death below keeps
		// its single drop and places no chest.
		JavaPlugin alone = server.loadPlugin(folder.newFolder());
		assertFalse(alone.isEnabled());
		assertEquals(1, die(killer, new ItemStack(Material.BREAD)).size());
		assertEquals(Material.AIR, spot.getType());

		// The second plug-in loads into the folder root, which is where config.yml is then looked
		// for.
		start(50);
		assertTrue(new File(folder.getRoot(), "config.yml").isFile());
		assertTrue(die(killer, new ItemStack(Material.BREAD)).isEmpty());
		assertEquals(Material.CHEST, spot.getType());
	}

	@Test
	public void itemsWithTooLittleMoneyGoToALockedChestForFree() throws Exception {
		start(50);
		List<ItemStack> drops = die(killer, new ItemStack(Material.DIAMOND_SWORD), new ItemStack(Material.BREAD, 5));
		Inventory inventory = chest(spot);
		// The title is compared with its colour code still in place.
		assertEquals("\u00a74Dead Chest", inventory.getName());
		assertEquals(new HashSet<>(Arrays.asList(new ItemStack(Material.DIAMOND_SWORD), new ItemStack(Material.BREAD, 5))), new HashSet<>(contents(inventory)));
		assertEquals(Material.SAND, above.getType());
		assertTrue(above.hasMetadata("Locker"));
		assertTrue(drops.isEmpty());
		// At 50 the victim is not charged, yet still gets a chest.
		assertEquals(50, economy.getBalance(victim), 0);
		assertTrue(HologramsAPI.getHolograms(plugin).isEmpty());
		assertNothingLostWhenTheChestOverflows();
	}

	@Test
	public void nothingAndTooLittleMoneyOnlyGivesAMessage() throws Exception {
		start(50);
		die(killer);
		assertEquals(1, victim.getMessages().size());
		// With no items and too little money, this one message is the only effect.
		assertTrue(lastMessage(victim).contains("You dont have anything left to lost"));
		assertNoChestChargeOrRune(50);
	}

	@Test
	public void nothingWithEnoughMoneyChargesAndSpawnsARune() throws Exception {
		start(150);
		die(killer);
		assertEquals(50, economy.getBalance(victim), 0);
		assertEquals(Material.AIR, spot.getType());
		Hologram rune = HologramsAPI.getHolograms(plugin).get(0);
		// The rune sits two blocks above the victim's exact location (64 + 2 = 66), not at the
		// block corner.
		assertEquals(Arrays.asList(10.5, 66.0, 20.5), Arrays.asList(rune.getLocation().getX(), rune.getLocation().getY(), rune.getLocation().getZ()));
		assertEquals("\u00a76Bounty Rune", rune.getLines().get(0));
		assertEquals(Material.GOLD_NUGGET, ((ItemLine) rune.getLines().get(1)).getItemStack().getType());

		pickUp(rune);
		ItemStack reward = killer.getItemInHand();
		assertEquals(Material.PAPER, reward.getType());
		assertEquals("\u00a7aMoneyPaper", reward.getItemMeta().getDisplayName());
		assertEquals(Arrays.asList("\u00a77Right-click to get the bounty money back"), reward.getItemMeta().getLore());
		List<String> effects = new ArrayList<>();
		for (PotionEffect effect : killer.getActivePotionEffects()) {
			effects.add(effect.getType() + " " + effect.getDuration() + " " + effect.getAmplifier());
		}
		// Durations are in ticks, so 600 is 30 seconds and 200 is 10 seconds at 20 ticks per
		// second; the amplifiers are zero-based.
		assertEquals(Arrays.asList("SPEED 600 1", "REGENERATION 200 0"), effects);
		// Picking the rune up deletes its hologram.
		assertTrue(HologramsAPI.getHolograms(plugin).isEmpty());
	}

	@Test
	public void itemsWithEnoughMoneyChargeAndGiveBothChestAndRune() throws Exception {
		start(150);
		List<ItemStack> drops = die(killer, new ItemStack(Material.DIAMOND_SWORD));
		assertEquals(50, economy.getBalance(victim), 0);
		assertEquals("\u00a74Dead Chest", chest(spot).getName());
		assertEquals(Arrays.asList(new ItemStack(Material.DIAMOND_SWORD)), contents(chest(spot)));
		assertTrue(above.hasMetadata("Locker"));
		assertTrue(drops.isEmpty());
		assertEquals(66.0, HologramsAPI.getHolograms(plugin).get(0).getLocation().getY(), 0);
		// The balance is restored to 150 so that the second death can be charged again, bringing
		// it back to 50.
		economy.setBalance("Victim", 150);
		assertNothingLostWhenTheChestOverflows();
		assertEquals(50, economy.getBalance(victim), 0);
	}

	@Test
	public void aDeathWithoutAPlayerKillerIsLeftAlone() throws Exception {
		start(150);
		// With a null killer, the one bread drop stays on the ground.
		assertEquals(1, die(null, new ItemStack(Material.BREAD)).size());
		assertNoChestChargeOrRune(150);
	}

	@Test
	public void rightClickingTheRuneItemPaysTheMoneyBackOneItemAtATime() throws Exception {
		start(150);
		die(killer);
		pickUp(HologramsAPI.getHolograms(plugin).get(0));
		ItemStack paper = killer.getItemInHand();
		// Two papers in one stack show that each right-click pays for only one of them.
		paper.setAmount(2);
		call(new PlayerInteractEvent(killer, Action.LEFT_CLICK_AIR));
		// A left-click pays nothing.
		assertEquals(0, economy.getBalance(killer), 0);
		call(new PlayerInteractEvent(killer, Action.RIGHT_CLICK_AIR));
		assertEquals(100, economy.getBalance(killer), 0);
		assertEquals(1, killer.getItemInHand().getAmount());
		assertTrue(lastMessage(killer).contains("You have used"));
		call(new PlayerInteractEvent(killer, Action.RIGHT_CLICK_BLOCK));
		// The second click on a block pays another 100 (100 + 100 = 200) and leaves the hand
		// empty.
		assertEquals(200, economy.getBalance(killer), 0);
		assertEquals(Material.AIR, killer.getItemInHand().getType());

		// Two copies with changed meta, a repair cost and a new display name, must both be
		// refused: the balance stays 200 and the paper stays in hand.
		ItemStack worked = new ItemStack(paper);
		ItemMeta meta = worked.getItemMeta();
		meta.setRepairCost(1);
		worked.setItemMeta(meta);
		ItemStack renamed = new ItemStack(paper);
		meta = renamed.getItemMeta();
		meta.setDisplayName("Paper");
		renamed.setItemMeta(meta);
		for (ItemStack copy : Arrays.asList(worked, renamed)) {
			killer.setItemInHand(copy);
			call(new PlayerInteractEvent(killer, Action.RIGHT_CLICK_AIR));
			assertEquals(200, economy.getBalance(killer), 0);
			assertEquals(1, killer.getItemInHand().getAmount());
		}
	}

	@Test
	public void closingAnEmptiedTitledChestRemovesIt() throws Exception {
		start(50);
		die(killer, new ItemStack(Material.BREAD));
		Block plain = world.getBlockAt(0, 64, 0);
		plain.setType(Material.CHEST);
		// An untitled chest, and a titled one that still holds bread, are both left standing after
		// closing.
		call(new InventoryCloseEvent(chest(plain)));
		call(new InventoryCloseEvent(chest(spot)));
		server.getScheduler().advance(20);
		assertEquals(Material.CHEST, spot.getType());
		assertEquals(Material.CHEST, plain.getType());

		chest(spot).clear();
		call(new InventoryCloseEvent(chest(spot)));
		// An emptied titled chest disappears exactly 20 ticks after closing: still there at 19,
		// gone at 20.
		server.getScheduler().advance(19);
		assertEquals(Material.CHEST, spot.getType());
		server.getScheduler().advance(1);
		assertEquals(Material.AIR, spot.getType());

		die(killer, new ItemStack(Material.BREAD));
		Block half = world.getBlockAt(11, 64, 20);
		// A plain chest at x + 1 joins the titled one at the spot into one double inventory, named
		// after the titled half.
		half.setType(Material.CHEST);
		Inventory both = chest(spot);
		both.clear();
		call(new InventoryCloseEvent(both));
		server.getScheduler().advance(19);
		assertEquals(Material.CHEST, half.getType());
		server.getScheduler().advance(1);
		assertEquals(Material.AIR, spot.getType());
		// Emptying and closing the double inventory removes both halves together.
		assertEquals(Material.AIR, half.getType());
	}

	@Test
	public void lockerAndTitledChestBreakOnlyForThePlayerWhoDiedThere() throws Exception {
		start(50);
		die(killer, new ItemStack(Material.BREAD));
		killer.getInventory().addItem(new ItemStack(Material.BREAD));
		killer.setKiller(victim);
		// The killer's own death gives a second chest, under his name, at block 14, 64, 20.
		call(new PlayerDeathEvent(killer, new ArrayList<>(Arrays.asList(new ItemStack(Material.BREAD)))));
		assertEquals(Material.CHEST, world.getBlockAt(14, 64, 20).getType());
		// Only the player who died there may break the locker sand or the titled chest; the
		// killer's attempts are cancelled.
		for (Block guarded : Arrays.asList(above, spot)) {
			BlockBreakEvent byKiller = new BlockBreakEvent(guarded, killer);
			call(byKiller);
			assertTrue(byKiller.isCancelled());
		}
		BlockBreakEvent sand = new BlockBreakEvent(above, victim);
		call(sand);
		assertFalse(sand.isCancelled());
		assertTrue(lastMessage(victim).contains("You have destroy the lock"));
		BlockBreakEvent titled = new BlockBreakEvent(spot, victim);
		call(titled);
		assertFalse(titled.isCancelled());
		assertTrue(lastMessage(victim).contains("You have destroy the chest"));

		world.getBlockAt(0, 64, 0).setType(Material.SAND);
		world.getBlockAt(2, 64, 0).setType(Material.CHEST);
		// Blocks the plug-in did not place break for anyone.
		for (Block plain : Arrays.asList(world.getBlockAt(0, 64, 0), world.getBlockAt(2, 64, 0))) {
			BlockBreakEvent byKiller = new BlockBreakEvent(plain, killer);
			call(byKiller);
			assertFalse(byKiller.isCancelled());
		}
	}

	@Test
	public void timersClearTheLockerAndTheChest() throws Exception {
		start(50);
		die(killer, new ItemStack(Material.BREAD));
		int locker = plugin.getConfig().getInt("Locker Remove Timer");
		int chest = plugin.getConfig().getInt("Chest Remove Timer");
		// The timers are read from the written config in ticks. The test assumes the chest timer
		// is longer than the locker timer; for example, with 600 and 1200 it advances 599, then 1,
		// then 599, then 1.
		server.getScheduler().advance(locker - 1);
		assertEquals(Material.SAND, above.getType());
		server.getScheduler().advance(1);
		assertEquals(Material.AIR, above.getType());
		server.getScheduler().advance(chest - locker - 1);
		assertEquals(Material.CHEST, spot.getType());
		server.getScheduler().advance(1);
		assertEquals(Material.AIR, spot.getType());
	}
}
