// Stand-in (stubs/) for the server's API.
package org.bukkit.block;

import net.minecraft.server.v1_8_R3.TileEntityChest;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class Chest extends BlockState implements InventoryHolder {
	public Chest(Block block) { super(block); }

	public Inventory getBlockInventory() {
		TileEntityChest tile = getBlock().tile;
		return new Inventory(this, tile.getName(), tile.items);
	}

	/** The double chest's inventory when a chest stands beside this one along x or z. */
	public Inventory getInventory() {
		Block block = getBlock();
		for (int[] step : new int[][] {{-1, 0}, {0, -1}, {1, 0}, {0, 1}}) {
			Block side = block.world.getBlockAt(block.x + step[0], block.y, block.z + step[1]);
			if (side.getType() == Material.CHEST) {
				Chest other = (Chest) side.getState();
				return (step[0] + step[1] < 0 ? new DoubleChest(other, this) : new DoubleChest(this, other)).getInventory();
			}
		}
		return getBlockInventory();
	}
}
