// Stand-in (stubs/) for the server's API.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

/** Holds slot 0; messages and potion effects are kept for reading, sounds and effects are not played. */
public class Player implements InventoryHolder {
	private final String name;
	private final Location location;
	private final ItemStack[] slots = new ItemStack[36];
	private final Inventory inventory = new Inventory(this, "Inventory", slots);
	private final List<String> messages = new ArrayList<>();
	private final List<PotionEffect> effects = new ArrayList<>();
	private Player killer;

	public Player(String name, Location location) { this.name = name; this.location = location; }
	public String getName() { return name; }

	/** A new copy on each call. */
	public Location getLocation() { return new Location(location.getWorld(), location.getX(), location.getY(), location.getZ()); }
	public World getWorld() { return location.getWorld(); }
	public Inventory getInventory() { return inventory; }
	public Player getKiller() { return killer; }
	public void setKiller(Player killer) { this.killer = killer; }
	public void sendMessage(String message) { messages.add(message); }
	public List<String> getMessages() { return messages; }

	/** The held stack itself, or an AIR stack when the hand is empty. */
	public ItemStack getItemInHand() { return slots[0] == null ? new ItemStack(Material.AIR) : slots[0]; }
	public void setItemInHand(ItemStack item) { slots[0] = item; }
	public void playSound(Location location, Sound sound, float volume, float pitch) { }
	public void playEffect(Location location, Effect effect, int data) { }
	public void addPotionEffect(PotionEffect effect) { effects.add(effect); }
	public List<PotionEffect> getActivePotionEffects() { return effects; }
}
