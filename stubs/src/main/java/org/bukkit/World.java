// Stand-in (stubs/) for the server's API.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;
import org.bukkit.block.Block;

/** Keeps blocks by whole coordinates; effects and sounds are not rendered. */
public class World {
	private final Map<String, Block> blocks = new HashMap<>();

	public Block getBlockAt(int x, int y, int z) { return blocks.computeIfAbsent(x + "," + y + "," + z, key -> new Block(this, x, y, z)); }
	public void playEffect(Location location, Effect effect, int data) { }
	public void playSound(Location location, Sound sound, float volume, float pitch) { }
}
