// Stand-in (stubs/) for the server's API.
package org.bukkit.block;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.v1_8_R3.TileEntityChest;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.block.CraftChest;
import org.bukkit.metadata.FixedMetadataValue;

public class Block {
	final World world;
	final int x;
	final int y;
	final int z;
	private Material type = Material.AIR;
	TileEntityChest tile;
	private final Map<String, FixedMetadataValue> metadata = new HashMap<>();

	public Block(World world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }
	public Material getType() { return type; }

	/** A chest gets a new empty tile entity; any other type drops it. */
	public void setType(Material type) {
		this.type = type;
		tile = type == Material.CHEST ? new TileEntityChest() : null;
	}

	/** A new snapshot on each call; the snapshots of a chest share its one tile entity. */
	public BlockState getState() { return type == Material.CHEST ? new CraftChest(this, tile) : new BlockState(this); }
	public Location getLocation() { return new Location(world, x, y, z); }
	public void setMetadata(String key, FixedMetadataValue value) { metadata.put(key, value); }
	public boolean hasMetadata(String key) { return metadata.containsKey(key); }
}
