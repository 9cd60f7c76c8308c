// Stand-in (stubs/) for the server's API.
package net.minecraft.server.v1_8_R3;

import org.bukkit.inventory.ItemStack;

public class TileEntityChest {
	public final ItemStack[] items = new ItemStack[27];
	private String title;

	public void a(String title) { this.title = title; }
	public boolean hasCustomName() { return title != null; }
	/**
	 * Untitled gives "Chest" here, not the server's "container.chest".
	 */
	public String getName() { return hasCustomName() ? title : "Chest"; }
}
