// Stand-in (stubs/) for the HolographicDisplays API.
package com.gmail.filoghost.holographicdisplays.api;

import java.util.ArrayList;
import java.util.List;
import com.gmail.filoghost.holographicdisplays.api.line.ItemLine;
import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/** Lines are text (String) or ItemLine, top first. */
public class Hologram {
	private final List<Hologram> live;
	private final Location location;
	private final List<Object> lines = new ArrayList<>();

	Hologram(List<Hologram> live, Location location) { this.live = live; this.location = location; }
	public Location getLocation() { return location; }
	public List<Object> getLines() { return lines; }
	public void appendTextLine(String text) { lines.add(text); }

	public ItemLine appendItemLine(ItemStack item) {
		ItemLine line = new ItemLine(item);
		lines.add(line);
		return line;
	}

	/**
	 * This only drops the hologram from the plug-in's list; the real delete also despawns it.
	 */
	public void delete() { live.remove(this); }
}
