// Stand-in (stubs/) for the HolographicDisplays API.
package com.gmail.filoghost.holographicdisplays.api.line;

import com.gmail.filoghost.holographicdisplays.api.handler.PickupHandler;
import org.bukkit.inventory.ItemStack;

/** The host calls the pickup handler's onPickup when a player touches the item. */
public class ItemLine {
	private final ItemStack item;
	private PickupHandler pickupHandler;

	public ItemLine(ItemStack item) { this.item = item; }
	public ItemStack getItemStack() { return item; }
	public PickupHandler getPickupHandler() { return pickupHandler; }
	public void setPickupHandler(PickupHandler pickupHandler) { this.pickupHandler = pickupHandler; }
}
