/*
 * Handles what happens when a player is killed by another player: their drops go into a chest at
 * the death spot, the configured bounty is taken from their balance, or both, and it handles the
 * events that follow. onPlayerDeath compares the balance in ChestMain.econ with Bounty Rune Money.
 * Below that amount, the drops go into a chest placed where the player died, and a marked sand
 * locker can sit above it. At or above it, the bounty is withdrawn and a floating rune is left
 * that gives a named money item and potion effects to whoever picks it up; a chest is still made
 * if the inventory held anything. lastDeathLocation and playerDeathName, filled whenever a chest
 * is placed or the bounty is taken, let onBlockBreak stop everyone but the dead player from
 * breaking a titled chest or a locker. onPlayerInteract turns the money item back into money, and
 * onInventoryClose removes a titled chest one second after it is closed empty.
 */
package me.Arest.chest;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;
import com.gmail.filoghost.holographicdisplays.api.handler.PickupHandler;
import com.gmail.filoghost.holographicdisplays.api.line.ItemLine;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.economy.EconomyResponse;
import net.minecraft.server.v1_8_R3.TileEntityChest;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Chest;
import org.bukkit.block.DoubleChest;
import org.bukkit.craftbukkit.v1_8_R3.block.CraftChest;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.Repairable;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Settings are read from the plugin's configuration each time an event fires rather than kept in
 * fields. The one exception is a rune, which keeps the potion flags and effects it read when it
 * was made.
 */
public class ChestHandler implements Listener {
	/**
	 * Turns '&' colour codes into the codes the client shows, so "&cDead Chest" becomes a red
	 * "Dead Chest". Every check against a configured name passes that name through here first, so
	 * it matches names that were set after the same translation.
	 */
	public String colorMessage(String message){
        return ChatColor.translateAlternateColorCodes('&', message);
	}
	
    /**
     * Owns the configuration, the scheduled tasks, the block metadata and the holograms made
     * below.
     */
    public ChestMain plugin;
    public ChestHandler(ChestMain p) {
        this.plugin = p;
    }

    /**
     * Both maps hold one entry per player, and a later death overwrites it. Both are read by
     * onBlockBreak.
     */
    HashMap < Player, Location > lastDeathLocation = new HashMap < Player, Location > ();
    HashMap < Player, String > playerDeathName = new HashMap < Player, String > ();

    /**
     * Acts only when the killer is a player; other deaths keep their normal drops. With a bounty
     * of 100: a balance of 40 with items gives a chest alone, 40 with no items gives only a
     * message, 150 with no items takes 100 and leaves a rune, and 150 with items takes 100 and
     * leaves both a chest and a rune.
     */
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent e) {
        final Player p = e.getEntity();
        final Inventory inv = p.getInventory();
        if (p.getKiller() instanceof Player) {
            if ((!isEmpty(inv)) && (ChestMain.econ.getBalance(p) < plugin.getConfig().getDouble("Bounty Rune Money"))) {
                p.sendMessage(ChatColor.RED + "[" + ChatColor.GOLD + "ChestTransferer" + ChatColor.RED + "]" + ChatColor.GREEN + "You dont have the money to be lost !");
                
                p.sendMessage(ChatColor.RED + "[" + ChatColor.GOLD + "ChestTransferer" + ChatColor.RED + "]" + ChatColor.GREEN + "All your items has been stored to the chest !");
                // The chest and locker coordinates below are copied from pl, and pl is not moved
                // in this branch.
                Location pl = p.getLocation();
                final World world = p.getWorld();
                // These entries are what later let onBlockBreak treat this player as the owner of
                // the chest and the locker at this spot.
                lastDeathLocation.put(p, p.getLocation());
                playerDeathName.put(p, p.getName());
			    boolean locker = plugin.getConfig().getBoolean("Enable Locker");
			    if(locker) {
			    	// The locker is one block above the chest. The "Locker" metadata is what
			    	// onBlockBreak checks, so ordinary sand is never guarded. Bukkit block
			    	// metadata lives only in memory, so after a restart the sand is no longer
			    	// marked.
			    	final Location lockChestLocation = new Location(world, pl.getX(), pl.getY() + 1.0D, pl.getZ());
		            lockChestLocation.getBlock().setType(Material.SAND);
		            lockChestLocation.getBlock().setMetadata("Locker", new FixedMetadataValue(plugin,"Sand"));
			    }
                // This has the same coordinates as the Location inside the if above, which is out
                // of scope here. The locker removal task below needs a final variable it can
                // capture.
                final Location lockChestLocation = new Location(world, pl.getX(), pl.getY() + 1.0D, pl.getZ());
                // Fractional coordinates resolve to the block the player stood in, and that block
                // becomes the chest.
                final Location chestLocation = new Location(world, pl.getX(), pl.getY(), pl.getZ());
                chestLocation.getBlock().setType(Material.CHEST);
                org.bukkit.block.Chest chest = (org.bukkit.block.Chest) chestLocation.getBlock().getState();

                // This is a second state snapshot of the same block. Its class supplies the
                // reflected field, while the field value is read from chest.
                CraftChest craftChest = ((CraftChest) chestLocation.getBlock().getState());
                // Set the chest title through the underlying NMS tile entity
                try {
                    // The string handed to the tile entity is the translated ChestName.
                    // onInventoryClose and onBlockBreak compare inventory names with that same
                    // string. If the lookup fails, the trace is printed and the death carries on,
                    // so the chest is still filled.
                    Field inventoryField = craftChest.getClass().getDeclaredField("chest");
                    inventoryField.setAccessible(true);
                    TileEntityChest teChest = (TileEntityChest) inventoryField.get(chest);
                    teChest.a(colorMessage(plugin.getConfig().getString("ChestName", "Dead Chest")));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


			    // The delay is in server ticks, 20 per second, so a timer of 6000 removes the
			    // chest after five minutes. The task sets the block to air without checking what
			    // stands there at that time.
			    boolean cauto = plugin.getConfig().getBoolean("Enable Auto Remove Chest");
			    if(cauto) {
			        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new BukkitRunnable() {
			            @SuppressWarnings("deprecation")
						public void run() {
			                chestLocation.getBlock().setType(Material.AIR);
			                chestLocation.getBlock().getLocation().getWorld().playEffect(chestLocation.getBlock().getLocation(), Effect.MOBSPAWNER_FLAMES, 20);
			                chestLocation.getBlock().getLocation().getWorld().playSound(chestLocation.getBlock().getLocation(), Sound.LEVEL_UP, 10.0f, 10.0f);
			            }
			        }, plugin.getConfig().getInt("Chest Remove Timer"));
			    }
			    // The locker has its own timer. The two blocks can disappear in either order,
			    // depending on the two configured values.
			    if(locker) {
			    	Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new BukkitRunnable() {
			    		@SuppressWarnings("deprecation")
						public void run() {
			    			lockChestLocation.getBlock().setType(Material.AIR);
			    			lockChestLocation.getBlock().getLocation().getWorld().playEffect(lockChestLocation.getBlock().getLocation(), Effect.MOBSPAWNER_FLAMES, 20);
			    			lockChestLocation.getBlock().getLocation().getWorld().playSound(lockChestLocation.getBlock().getLocation(), Sound.LEVEL_UP, 10.0f, 10.0f);
			    		}
			    	}, plugin.getConfig().getInt("Locker Remove Timer"));
			    }
				// The drops hold every stack, equal ones and armour included, and their order
				// decides which slots they fill.
				List<ItemStack> items = new ArrayList<ItemStack>();

                for (ItemStack is : e.getDrops()) {
                    if (is != null) items.add(is);
                }
                
                // Clearing the drops keeps the items from existing both in the chest and on the
                // ground; what the chest cannot hold goes back to the drops.
                e.getDrops().clear();
                // addItem returns the stacks it could not place, and these are put back into the
                // drops. If 30 stacks arrive and none merge, 27 fill the single chest and 3 fall
                // to the ground.
                for (ItemStack is : items) {
                    e.getDrops().addAll(chest.getInventory().addItem(is).values());
                }
            } else if ((isEmpty(inv)) && (ChestMain.econ.getBalance(p) < plugin.getConfig().getDouble("Bounty Rune Money"))) {
                // Only a message is sent; the drops fall as usual and the death maps are not
                // updated. onBlockBreak therefore still goes by any earlier death of this player.
                p.sendMessage(ChatColor.RED + "[" + ChatColor.GOLD + "ChestTransferer" + ChatColor.RED + "]" + ChatColor.GREEN + "You dont have anything left to lost");
            } else {
				// This is reached only with a balance at or above the bounty. The inventory test
				// sends an empty inventory to the rune-only path and a non-empty one to the else,
				// which adds the chest.
				if (ChestMain.econ.getBalance(p) >= plugin.getConfig().getDouble("Bounty Rune Money") && isEmpty(inv)) {
				    EconomyResponse r = ChestMain.econ.withdrawPlayer(p.getName(), plugin.getConfig().getDouble("Bounty Rune Money"));
				    final double moneyamount = plugin.getConfig().getDouble("Bounty Rune Money");
				    // This message is sent before r is checked. Only the rune depends on the
				    // withdrawal succeeding.
				    p.sendMessage(ChatColor.RED + "[" + ChatColor.GOLD + "ChestTransferer" + ChatColor.RED + "]" + ChatColor.GREEN + "You have been taken " + ChatColor.RED + moneyamount + ChatColor.GREEN + " because you get killed !");
			        // The money item is matched later in onPlayerInteract by this material and by
			        // the translated Name, so both must stay in step with that check.
			        final String material = plugin.getConfig().getString("Material", "PAPER");
			        lastDeathLocation.put(p, p.getLocation());
			        playerDeathName.put(p, p.getName());
			        ItemStack money = new ItemStack(Material.getMaterial(material), 1);
			        ItemMeta meta = money.getItemMeta();
			        List<String> strings = new ArrayList<String>();
			        for (String string : plugin.getConfig().getStringList("Lore")) {
			            strings.add(ChatColor.translateAlternateColorCodes('&', string));
			        }
			        meta.setDisplayName(colorMessage(plugin.getConfig().getString("Name", "MoneyPaper")));
			        meta.setLore(strings);
			        money.setItemMeta(meta);
			        
			        // Entity.getLocation returns a new Location, and pl.add below moves it in
			        // place. From then on pl is two blocks above the death spot, and the pickup
			        // effect plays there.
			        final Location pl = p.getLocation();
			        if (r.transactionSuccess()) {
			            p.sendMessage(ChatColor.RED + "[" + ChatColor.GOLD + "ChestTransferer" + ChatColor.RED + "]" + ChatColor.GREEN + "You have dropped " + ChatColor.RED + moneyamount + ChatColor.RED + " underground !");
			            final String RuneMaterial = plugin.getConfig().getString("RuneMaterial", "GOLD_NUGGET");
			            final String text = colorMessage(plugin.getConfig().getString("RuneName", "Bounty Rune"));
			            ItemStack icon = new ItemStack(Material.getMaterial(RuneMaterial));
			            // The hologram floats two blocks above where the player died, with the
			            // text line above the item line.
			            final Hologram holo = HologramsAPI.createHologram(plugin, pl.add(0.0D, 2.0D, 0.0D));
			            holo.appendTextLine(text);
			            // The pickup handler is attached to the item line, so picking up the icon
			            // is what triggers the payout.
			            ItemLine texticon = holo.appendItemLine(icon);
						// The flags and effects are read now and captured, so a later change to
						// the configuration does not change a rune that already exists.
						final boolean speedPotion = plugin.getConfig().getBoolean("Speed Potion");
						final boolean fireResistancePotion = plugin.getConfig().getBoolean("Fire Resistance Potion");
						final boolean damageIncreasePotion = plugin.getConfig().getBoolean("Damage Increase Potion");
						final boolean invisibilityPotion = plugin.getConfig().getBoolean("Invisibility Potion");
						final boolean regenerationPotion = plugin.getConfig().getBoolean("Regeneration Potion");
						final boolean nightVisionPotion = plugin.getConfig().getBoolean("Night Vision Potion");
						final boolean waterBreathingPotion = plugin.getConfig().getBoolean("Water Breathing Potion");
						final boolean fastDiggingPotion = plugin.getConfig().getBoolean("Fast Digging Potion");
						// The duration is in ticks and the amplifier counts from zero. Speed-Time
						// 600 with Speed Amount 1 gives Speed II for 30 seconds.
						final PotionEffect speedEffect = new PotionEffect(PotionEffectType.SPEED, plugin.getConfig().getInt("Speed-Time"), plugin.getConfig().getInt("Speed Amount"));
						final PotionEffect fireResistanceEffect = new PotionEffect(PotionEffectType.FIRE_RESISTANCE, plugin.getConfig().getInt("FireResistance-Time"), plugin.getConfig().getInt("Fire Resistance Amount"));
						final PotionEffect damageIncreaseEffect = new PotionEffect(PotionEffectType.INCREASE_DAMAGE, plugin.getConfig().getInt("DamageIncrease-Time"), plugin.getConfig().getInt("Damage Increaser Amount"));
						final PotionEffect invisibilityEffect = new PotionEffect(PotionEffectType.INVISIBILITY, plugin.getConfig().getInt("Invisibility-Time"), plugin.getConfig().getInt("Invisibility Amount"));
						final PotionEffect regenerationEffect = new PotionEffect(PotionEffectType.REGENERATION, plugin.getConfig().getInt("Regeneration-Time"), plugin.getConfig().getInt("Regeneration Amount"));
						final PotionEffect nightVisionEffect = new PotionEffect(PotionEffectType.NIGHT_VISION, plugin.getConfig().getInt("NightVision-Time"), plugin.getConfig().getInt("Night Vision Amount"));
						final PotionEffect waterBreathingEffect = new PotionEffect(PotionEffectType.WATER_BREATHING, plugin.getConfig().getInt("WaterBreathing-Time"), plugin.getConfig().getInt("Water Breathing Amount"));
						final PotionEffect fastDiggingEffect = new PotionEffect(PotionEffectType.FAST_DIGGING, plugin.getConfig().getInt("FastDigging-Time"), plugin.getConfig().getInt("Fast Digging Amount"));
			            // The handler's parameter p hides the dead player. Whichever player picks
			            // up the icon gets the money item and the effects.
			            texticon.setPickupHandler(new PickupHandler() {
			                @SuppressWarnings("deprecation")
							public void onPickup(Player p) {
			                    p.playSound(p.getLocation().add(0.0D, 1.0D, 0.0D), Sound.LEVEL_UP, 1.0F, 2.0F);
			                    p.playEffect(pl, Effect.MOBSPAWNER_FLAMES, 5);
			                    // The same money stack, built at death time, is handed to whoever
			                    // picks up the icon.
			                    p.getInventory().addItem(money);
								// Each effect is applied on its own flag, so any mix of the eight,
								// or none, can be given.
								if(speedPotion) {
								p.addPotionEffect(speedEffect);
								}
								if(fireResistancePotion) {
								p.addPotionEffect(fireResistanceEffect);
								}
								if(damageIncreasePotion) {
								p.addPotionEffect(damageIncreaseEffect);
								}
								if(invisibilityPotion) {
								p.addPotionEffect(invisibilityEffect);
								}
								if(regenerationPotion) {
								p.addPotionEffect(regenerationEffect);
								}
								if(nightVisionPotion) {
								p.addPotionEffect(nightVisionEffect);
								}
								if(waterBreathingPotion) {
								p.addPotionEffect(waterBreathingEffect);
								}
								if(fastDiggingPotion) {
								p.addPotionEffect(fastDiggingEffect);
								}
			                    // Deleting the hologram removes the icon, which ends the rune
			                    // after its first pickup.
			                    holo.delete();
			                }
			            });
			        }
				}
				else {
					// Here the balance covers the bounty and the inventory holds items, so the
					// bounty is taken and the chest is also built.
					EconomyResponse r = ChestMain.econ.withdrawPlayer(p.getName(), plugin.getConfig().getDouble("Bounty Rune Money"));
					final Location pl = p.getLocation();
			        final World world = p.getWorld();
			        final double moneyamount = plugin.getConfig().getDouble("Bounty Rune Money");
					p.sendMessage(ChatColor.RED + "[" + ChatColor.GOLD + "ChestTransferer" + ChatColor.RED + "]" + ChatColor.GREEN + "You have been taken " + ChatColor.RED + moneyamount + ChatColor.GREEN + " because you get killed !");
			        final String material = plugin.getConfig().getString("Material", "PAPER");
			        p.sendMessage(ChatColor.RED + "[" + ChatColor.GOLD + "ChestTransferer" + ChatColor.RED + "]" + ChatColor.GREEN + "All your items has been stored to a chest !");            
                    // This is built from pl before pl.add runs below, so the chest stands at the
                    // death spot itself.
                    final Location chestLocation = new Location(world, pl.getX(), pl.getY(), pl.getZ());
                    chestLocation.getBlock().setType(Material.CHEST);
                    org.bukkit.block.Chest chest = (org.bukkit.block.Chest) chestLocation.getBlock().getState();

                    // As in the first branch, this snapshot's class supplies the reflected field
                    // and chest supplies the instance.
                    CraftChest craftChest = ((CraftChest) chestLocation.getBlock().getState());
			        ItemStack money = new ItemStack(Material.getMaterial(material), 1);
			        ItemMeta meta = money.getItemMeta();
			        List<String> strings = new ArrayList<String>();
			        for (String string : plugin.getConfig().getStringList("Lore")) {
			            strings.add(ChatColor.translateAlternateColorCodes('&', string));
			        }
			        meta.setDisplayName(colorMessage(plugin.getConfig().getString("Name", "MoneyPaper")));
			        meta.setLore(strings);
			        money.setItemMeta(meta);
			        // The entries are written before the withdrawal result is known, so the chest
			        // stays guarded even if the rune is never made.
			        lastDeathLocation.put(p, p.getLocation());
			        playerDeathName.put(p, p.getName());
                    // Set the chest title through the underlying NMS tile entity
                    try {
                        Field inventoryField = craftChest.getClass().getDeclaredField("chest");
                        inventoryField.setAccessible(true);
                        TileEntityChest teChest = (TileEntityChest) inventoryField.get(chest);
                        teChest.a(colorMessage(plugin.getConfig().getString("ChestName", "Dead Chest")));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }	
					// Unlike the first branch, the chest already stands when the sand is placed
					// above it.
					boolean locker = plugin.getConfig().getBoolean("Enable Locker");
				    if(locker) {
				    	final Location lockChestLocation = new Location(world, pl.getX(), pl.getY() + 1.0D, pl.getZ());
			            lockChestLocation.getBlock().setType(Material.SAND);
			            lockChestLocation.getBlock().setMetadata("Locker", new FixedMetadataValue(plugin,"Sand"));
				    }
                    // This uses the same tick delay as the first branch, measured from this death.
                    boolean cauto = plugin.getConfig().getBoolean("Enable Auto Remove Chest");
				    if(cauto) {
				        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new BukkitRunnable() {
				            @SuppressWarnings("deprecation")
							public void run() {
				                chestLocation.getBlock().setType(Material.AIR);
				                chestLocation.getBlock().getLocation().getWorld().playEffect(chestLocation.getBlock().getLocation(), Effect.MOBSPAWNER_FLAMES, 20);
				                chestLocation.getBlock().getLocation().getWorld().playSound(chestLocation.getBlock().getLocation(), Sound.LEVEL_UP, 10.0f, 10.0f);
				            }
				        }, plugin.getConfig().getInt("Chest Remove Timer"));
				    }
					// This must be built before pl.add at the rune step. After that step pl is two
					// blocks higher, and the task would clear a block three above the chest
					// instead of the locker.
					final Location lockChestLocation = new Location(world, pl.getX(), pl.getY() + 1.0D, pl.getZ());
					if(locker) {
				    	Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new BukkitRunnable() {
				    		@SuppressWarnings("deprecation")
							public void run() {
				    			lockChestLocation.getBlock().setType(Material.AIR);
				    			lockChestLocation.getBlock().getLocation().getWorld().playEffect(lockChestLocation.getBlock().getLocation(), Effect.MOBSPAWNER_FLAMES, 20);
				    			lockChestLocation.getBlock().getLocation().getWorld().playSound(lockChestLocation.getBlock().getLocation(), Sound.LEVEL_UP, 10.0f, 10.0f);
				    		}
				    	}, plugin.getConfig().getInt("Locker Remove Timer"));
				    }
					List<ItemStack> items = new ArrayList<ItemStack>();
					// A failed withdrawal skips only the rune; the chest is still filled below.
					if (r.transactionSuccess()) {
			            p.sendMessage(ChatColor.RED + "[" + ChatColor.GOLD + "ChestTransferer" + ChatColor.RED + "]" + ChatColor.GREEN + "You have dropped " + ChatColor.RED + moneyamount + ChatColor.RED + " underground !");
			            final String RuneMaterial = plugin.getConfig().getString("RuneMaterial", "GOLD_NUGGET");
			            final String text = colorMessage(plugin.getConfig().getString("RuneName", "Bounty Rune"));
			            ItemStack icon = new ItemStack(Material.getMaterial(RuneMaterial));
			            // This moves pl up by two, after every Location that needs the death spot
			            // has been copied from it.
			            final Hologram holo = HologramsAPI.createHologram(plugin, pl.add(0.0D, 2.0D, 0.0D));
			            holo.appendTextLine(text);
			            ItemLine texticon = holo.appendItemLine(icon);
						final boolean speedPotion = plugin.getConfig().getBoolean("Speed Potion");
						final boolean fireResistancePotion = plugin.getConfig().getBoolean("Fire Resistance Potion");
						final boolean damageIncreasePotion = plugin.getConfig().getBoolean("Damage Increase Potion");
						final boolean invisibilityPotion = plugin.getConfig().getBoolean("Invisibility Potion");
						final boolean regenerationPotion = plugin.getConfig().getBoolean("Regeneration Potion");
						final boolean nightVisionPotion = plugin.getConfig().getBoolean("Night Vision Potion");
						final boolean waterBreathingPotion = plugin.getConfig().getBoolean("Water Breathing Potion");
						final boolean fastDiggingPotion = plugin.getConfig().getBoolean("Fast Digging Potion");
						final PotionEffect speedEffect = new PotionEffect(PotionEffectType.SPEED, plugin.getConfig().getInt("Speed-Time"), plugin.getConfig().getInt("Speed Amount"));
						final PotionEffect fireResistanceEffect = new PotionEffect(PotionEffectType.FIRE_RESISTANCE, plugin.getConfig().getInt("FireResistance-Time"), plugin.getConfig().getInt("Fire Resistance Amount"));
						final PotionEffect damageIncreaseEffect = new PotionEffect(PotionEffectType.INCREASE_DAMAGE, plugin.getConfig().getInt("DamageIncrease-Time"), plugin.getConfig().getInt("Damage Increaser Amount"));
						final PotionEffect invisibilityEffect = new PotionEffect(PotionEffectType.INVISIBILITY, plugin.getConfig().getInt("Invisibility-Time"), plugin.getConfig().getInt("Invisibility Amount"));
						final PotionEffect regenerationEffect = new PotionEffect(PotionEffectType.REGENERATION, plugin.getConfig().getInt("Regeneration-Time"), plugin.getConfig().getInt("Regeneration Amount"));
						final PotionEffect nightVisionEffect = new PotionEffect(PotionEffectType.NIGHT_VISION, plugin.getConfig().getInt("NightVision-Time"), plugin.getConfig().getInt("Night Vision Amount"));
						final PotionEffect waterBreathingEffect = new PotionEffect(PotionEffectType.WATER_BREATHING, plugin.getConfig().getInt("WaterBreathing-Time"), plugin.getConfig().getInt("Water Breathing Amount"));
						final PotionEffect fastDiggingEffect = new PotionEffect(PotionEffectType.FAST_DIGGING, plugin.getConfig().getInt("FastDigging-Time"), plugin.getConfig().getInt("Fast Digging Amount"));
			            // As in the first branch, the player who picks up the icon is the one paid
			            // and given the effects, not the one who died.
			            texticon.setPickupHandler(new PickupHandler() {
			                @SuppressWarnings("deprecation")
							public void onPickup(Player p) {
			                    p.playSound(p.getLocation().add(0.0D, 1.0D, 0.0D), Sound.LEVEL_UP, 1.0F, 2.0F);
			                    p.playEffect(pl, Effect.MOBSPAWNER_FLAMES, 5);
			                    p.getInventory().addItem(money);
								if(speedPotion) {
								p.addPotionEffect(speedEffect);
								}
								if(fireResistancePotion) {
								p.addPotionEffect(fireResistanceEffect);
								}
								if(damageIncreasePotion) {
								p.addPotionEffect(damageIncreaseEffect);
								}
								if(invisibilityPotion) {
								p.addPotionEffect(invisibilityEffect);
								}
								if(regenerationPotion) {
								p.addPotionEffect(regenerationEffect);
								}
								if(nightVisionPotion) {
								p.addPotionEffect(nightVisionEffect);
								}
								if(waterBreathingPotion) {
								p.addPotionEffect(waterBreathingEffect);
								}
								if(fastDiggingPotion) {
								p.addPotionEffect(fastDiggingEffect);
								}
								// Removing the hologram here limits this rune to one pickup.
								holo.delete();
			                }
			            });
			        }
                    // The drops are still intact during the death event, so reading them after
                    // the rune setup loses nothing.
                    for (ItemStack is : e.getDrops()) {
                        if (is != null) items.add(is);
                    }
                    
                    // This moves the drops into the chest as the first branch does, with whatever
                    // does not fit put back to fall on the ground.
                    e.getDrops().clear();
                    for (ItemStack is : items) {
                        e.getDrops().addAll(chest.getInventory().addItem(is).values());
                    }
					}
			    }
			}
		}

    /**
     * Returns true only when every slot in getContents is null; the first non-null slot ends the
     * loop with false. It is used both for a dying player's inventory and for a closing chest.
     */
    public static boolean isEmpty(Inventory inv) {
        for (ItemStack item: inv.getContents()) {
            if (item != null) {
                return false;
            }
        }
        return true;
    }


    /**
     * Turns a money item back into money. This handler fires for any right-click, so the checks
     * below decide whether anything happens.
     */
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        ItemStack item = p.getItemInHand();
        // This is read on each click, so the current Material setting decides which items count.
        Material materialcheck = Material.getMaterial(plugin.getConfig().getString("Material"));
        // Both right-click kinds count, on a block or in the air; left clicks are ignored.
        if (e.getAction() == Action.RIGHT_CLICK_BLOCK || e.getAction() == Action.RIGHT_CLICK_AIR) {
            // The item must have the configured material, a display name equal to the translated
            // Name (ignoring case), and no anvil repair cost.
            if (item.getType() == materialcheck && item.getItemMeta().hasDisplayName() && item.getItemMeta().getDisplayName().equalsIgnoreCase(colorMessage(plugin.getConfig().getString("Name"))) && !isAnvilWorked(item)) {
				// The amount paid is the current configured bounty, not the sum withdrawn at the
				// death, so changing the setting changes what older items pay.
				ChestMain.econ.depositPlayer(p, plugin.getConfig().getDouble("Bounty Rune Money"));
				double amount = plugin.getConfig().getDouble("Bounty Rune Money");
                e.getPlayer().sendMessage(ChatColor.RED + "[" + ChatColor.GOLD + "ChestTransferer" + ChatColor.RED + "]" + ChatColor.GREEN + "You have used " + colorMessage(plugin.getConfig().getString("Name")) + ChatColor.GREEN + " and get " + ChatColor.RED + amount + "$");
                // Exactly one item is used per click: a stack of 3 drops to 2, and the last one
                // empties the hand.
                if(item.getAmount() > 1) {
                    item.setAmount(item.getAmount() - 1);
                }else {
                    p.setItemInHand(null);
                }
            }
        }
    }

    /**
     * An item renamed at an anvil gets a repair cost, so a hand-named copy fails here. Money items
     * built in onPlayerDeath never have a repair cost set.
     */
    private static boolean isAnvilWorked(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        return meta instanceof Repairable && ((Repairable) meta).hasRepairCost();
    }

    /**
     * Removes a titled chest, single or double, one second after it is closed empty.
     */
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent e) {
        final Inventory inv = e.getInventory();
        // The test uses the inventory name, so any chest whose inventory carries the translated
        // ChestName is handled, not only ones placed by onPlayerDeath.
        if (e.getInventory().getHolder() instanceof org.bukkit.block.Chest && e.getInventory().getName().equalsIgnoreCase(colorMessage(plugin.getConfig().getString("ChestName")))) {
           if (isEmpty(inv)) {
                // Emptiness is checked once, when the inventory closes; the task waits 20 ticks,
                // about a second, and does not check again.
                Bukkit.getServer().getScheduler().runTaskLater(plugin, new BukkitRunnable() {
                	@SuppressWarnings("deprecation")
					public void run() {
                        // The holder is read again inside the task, from the event captured by the
                        // anonymous class.
                        org.bukkit.block.Chest c = (org.bukkit.block.Chest) e.getInventory().getHolder();
                        c.getBlock().setType(Material.AIR);
                        c.getBlock().getLocation().getWorld().playEffect(c.getBlock().getLocation(), Effect.MOBSPAWNER_FLAMES, 20);
                        c.getBlock().getLocation().getWorld().playSound(c.getBlock().getLocation(), Sound.LEVEL_UP, 10.0f, 10.0f);
                    }
                }, 20L);
            }
        }
        // A double chest forms when a titled chest stands next to another chest; here both halves
        // are cleared together.
        if (e.getInventory().getHolder() instanceof org.bukkit.block.DoubleChest && e.getInventory().getName().equalsIgnoreCase(colorMessage(plugin.getConfig().getString("ChestName")))) {
            if (isEmpty(inv)) {
                 Bukkit.getServer().getScheduler().runTaskLater(plugin, new BukkitRunnable() {
                 	
                 	@SuppressWarnings("deprecation")
 					public void run() {
                         // Each half gets its own flames and sound at its own block.
                         DoubleChest c = (DoubleChest) e.getInventory().getHolder();
                         Chest left = (Chest) c.getLeftSide();
                         Chest right = (Chest)c.getRightSide();
                         left.getBlock().setType(Material.AIR);
                         right.getBlock().setType(Material.AIR);
                         left.getBlock().getLocation().getWorld().playEffect(left.getBlock().getLocation(), Effect.MOBSPAWNER_FLAMES, 20);
                         right.getBlock().getLocation().getWorld().playEffect(right.getBlock().getLocation(), Effect.MOBSPAWNER_FLAMES, 20);
                         left.getBlock().getLocation().getWorld().playSound(left.getBlock().getLocation(), Sound.LEVEL_UP, 10.0f, 10.0f);
                         right.getBlock().getLocation().getWorld().playSound(right.getBlock().getLocation(), Sound.LEVEL_UP, 10.0f, 10.0f);
                     }
                 }, 20L);
             }
         }
    }

    /**
     * Guards lockers and titled chests so that only the player whose last death spot they occupy
     * can break them; others have the break cancelled.
     */
    @EventHandler
    public void onBlockBreak(BlockBreakEvent e) {
	    // If the locker setting is off when the block is broken, marked sand gets no protection
	    // here.
	    boolean locker = plugin.getConfig().getBoolean("Enable Locker");

	    // pname is the breaker's own name when the block is at the breaker's last death spot or
	    // one block above it, where that death's chest and locker stand, and null otherwise. The
	    // name checks below therefore pass only for the player who died there. With null,
	    // equalsIgnoreCase(null) is false and marked blocks cannot be broken.
	    Location death = lastDeathLocation.get(e.getPlayer());
	    String pname = death != null && (e.getBlock().equals(death.getBlock()) || e.getBlock().equals(new Location(death.getWorld(), death.getX(), death.getY() + 1.0D, death.getZ()).getBlock())) ? playerDeathName.get(e.getPlayer()) : null;
	    if(locker) {
		    if(e.getBlock().getType() == Material.SAND) {
		    	if(e.getPlayer().getName().equalsIgnoreCase(pname)) {
			        // The owner's break goes ahead; a marked block only adds the message.
			        if(e.getBlock().hasMetadata("Locker")) {
			            e.getPlayer().sendMessage(ChatColor.RED + "[" + ChatColor.GOLD + "ChestTransferer" + ChatColor.RED + "]" + ChatColor.GREEN + "You have destroy the lock . Open the chest and take back your items fast !");
			        }
		    	}else if(!e.getPlayer().getName().equalsIgnoreCase(pname)) {
		    		if(e.getBlock().hasMetadata("Locker")) {
		    			// Cancelling leaves the sand in place for everyone except the owner,
		    			// including for players who have never died.
		    			e.setCancelled(true);
		    		}
		    	}
		    }
	    }
	    // Applies to any chest. The title of this half's own inventory decides whether it is
	    // guarded, and if so only the player who died at it may break it.
	    if(e.getBlock().getType() == Material.CHEST) {
	    	// getBlockInventory gives this half's own inventory, not the combined one of a double
	    	// chest, so each half is judged by its own title.
	    	Chest chest = (Chest) e.getBlock().getState();
	    	if(e.getPlayer().getName().equalsIgnoreCase(pname)) {
		        // An owner breaking an untitled chest at the death spot gets no message, and the
		        // break goes ahead.
		        if(chest.getBlockInventory().getName().equalsIgnoreCase(colorMessage(plugin.getConfig().getString("ChestName")))) {
		            e.getPlayer().sendMessage(ChatColor.RED + "[" + ChatColor.GOLD + "ChestTransferer" + ChatColor.RED + "]" + ChatColor.GREEN + "You have destroy the chest . Must take back your items fast  !");
		        }
	    	}else if(!e.getPlayer().getName().equalsIgnoreCase(pname)){
	    		// Any chest titled with ChestName is guarded, wherever it stands, and a player
	    		// with no recorded death nearby cannot break it.
	    		if(chest.getBlockInventory().getName().equalsIgnoreCase(colorMessage(plugin.getConfig().getString("ChestName")))) {
	    			e.setCancelled(true);
	    		}
	    	}
	    }
    }
}
