package example;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;
import com.gmail.filoghost.holographicdisplays.api.line.ItemLine;

import economy.MemoryEconomy;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;

/**
 * The host's part of one fight on a stand-in server: Alex, with a few items and enough money, is
 * killed by Steve. Everything printed is read back from the stand-ins after the plug-in acted.
 */
public class Fight {
	public static void main(String[] args) throws Exception {
		Server server = new Server();
		World world = new World();
		MemoryEconomy economy = new MemoryEconomy();
		economy.setBalance("Alex", 250);
		economy.setBalance("Steve", 100);
		// ChestMain.onEnable looks this registration up and disables the plug-in when there is
		// none, so it has to happen before loadPlugin.
		server.getServicesManager().register(Economy.class, economy);
		JavaPlugin plugin = server.loadPlugin(Files.createTempDirectory("ChestTransferer").toFile());

		// The x and z values 10.5 and 20.5 floor to block (10, 64, 20), which is the spot read
		// back below.
		Player alex = new Player("Alex", new Location(world, 10.5, 64, 20.5));
		Player steve = new Player("Steve", new Location(world, 13.5, 64, 20.5));
		alex.getInventory().addItem(new ItemStack(Material.DIAMOND_SWORD), new ItemStack(Material.BREAD, 5));
		alex.setKiller(steve);
		// The list is handed to the event by reference, so its size after the call is what the
		// listeners left on the ground.
		List<ItemStack> drops = new ArrayList<>();
		for (ItemStack item : alex.getInventory().getContents()) {
			if (item != null) drops.add(item);
		}
		server.getPluginManager().callEvent(new PlayerDeathEvent(alex, drops));
		System.out.println("Steve kills Alex. Alex reads:");
		print(alex.getMessages());
		// Casting to Chest throws ClassCastException if no chest stands on that block, because a
		// non-chest block gives a plain BlockState.
		Chest chest = (Chest) world.getBlockAt(10, 64, 20).getState();
		Inventory inventory = chest.getInventory();
		System.out.println("At the death spot stands the chest '" + ChatColor.stripColor(inventory.getName()) + "', holding:");
		for (ItemStack item : inventory.getContents()) {
			if (item != null) System.out.println("  " + item.getAmount() + " x " + item.getType());
		}
		System.out.println("Drops left on the ground: " + drops.size());

		// get(0) needs at least one hologram to exist; an empty list throws
		// IndexOutOfBoundsException here.
		Hologram rune = HologramsAPI.getHolograms(plugin).get(0);
		ItemLine icon = (ItemLine) rune.getLines().get(1);
		System.out.println("Rune hologram at y=" + rune.getLocation().getY() + ": '" + ChatColor.stripColor((String) rune.getLines().get(0)) + "' over " + icon.getItemStack().getType());
		// This calls the handler directly, as the host would on a touch; if no handler was set, it
		// is null and this throws.
		icon.getPickupHandler().onPickup(steve);
		ItemStack reward = steve.getItemInHand();
		System.out.println("Steve touches the rune and gets " + reward.getType() + " '" + ChatColor.stripColor(reward.getItemMeta().getDisplayName()) + "' " + ChatColor.stripColor(String.valueOf(reward.getItemMeta().getLore())) + "; holograms left: " + HologramsAPI.getHolograms(plugin).size());
		for (PotionEffect effect : steve.getActivePotionEffects()) {
			// Amplifiers count from zero, so an amplifier of 1 prints as level 2.
			System.out.println("  effect " + effect.getType() + " level " + (effect.getAmplifier() + 1) + " for " + effect.getDuration() + " ticks");
		}
		server.getPluginManager().callEvent(new PlayerInteractEvent(steve, Action.RIGHT_CLICK_AIR));
		System.out.println("Steve right-clicks it and reads:");
		print(steve.getMessages());
		System.out.println("Steve's hand now holds " + steve.getItemInHand().getType());

		inventory.clear();
		server.getPluginManager().callEvent(new InventoryCloseEvent(inventory));
		// 1200 ticks is a minute at 20 ticks per second, well past the 20-tick delay after which
		// the tests expect an emptied titled chest to be removed.
		server.getScheduler().advance(1200);
		System.out.println("Alex empties and closes the chest; a minute of ticks passes.");
		System.out.println("Balances: Alex " + economy.getBalance(alex) + ", Steve " + economy.getBalance(steve));
		System.out.println("Blocks at the death spot: " + world.getBlockAt(10, 64, 20).getType() + ", above it: " + world.getBlockAt(10, 65, 20).getType());
	}

	private static void print(List<String> messages) {
		for (String message : messages) {
			// Stripping colour codes keeps the printed text plain.
			System.out.println("  " + ChatColor.stripColor(message));
		}
	}
}
