// Stand-in (stubs/) for the HolographicDisplays API.
package com.gmail.filoghost.holographicdisplays.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

public final class HologramsAPI {
	private static final Map<Plugin, List<Hologram>> HOLOGRAMS = new HashMap<>();

	/**
	 * Arguments go unchecked here, while HolographicDisplays rejects a null plugin or location.
	 */
	public static Hologram createHologram(Plugin plugin, Location location) {
		List<Hologram> live = HOLOGRAMS.computeIfAbsent(plugin, p -> new ArrayList<>());
		Hologram hologram = new Hologram(live, location);
		live.add(hologram);
		return hologram;
	}

	/** The plug-in's holograms that are not deleted. */
	public static List<Hologram> getHolograms(Plugin plugin) { return new ArrayList<>(HOLOGRAMS.getOrDefault(plugin, new ArrayList<>())); }
}
