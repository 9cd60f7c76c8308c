// Stand-in (stubs/) for the server's API.
package org.bukkit.block;

import net.minecraft.server.v1_8_R3.TileEntityChest;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class DoubleChest implements InventoryHolder {
	private final Chest left;
	private final Chest right;

	public DoubleChest(Chest left, Chest right) { this.left = left; this.right = right; }
	public Chest getLeftSide() { return left; }
	public Chest getRightSide() { return right; }

	/** Both halves' slots, named after a titled half. */
	public Inventory getInventory() {
		TileEntityChest l = left.getBlock().tile;
		TileEntityChest r = right.getBlock().tile;
		return new Inventory(this, (l.hasCustomName() ? l : r).getName(), l.items, r.items);
	}
}
