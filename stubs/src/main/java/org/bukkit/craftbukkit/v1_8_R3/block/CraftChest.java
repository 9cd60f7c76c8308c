// Stand-in (stubs/) for the server's API.
package org.bukkit.craftbukkit.v1_8_R3.block;

import net.minecraft.server.v1_8_R3.TileEntityChest;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;

/** The field named chest is read by reflection. */
public class CraftChest extends Chest {
	private final TileEntityChest chest;

	public CraftChest(Block block, TileEntityChest chest) {
		super(block);
		this.chest = chest;
	}
}
