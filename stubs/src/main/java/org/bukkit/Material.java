// Stand-in (stubs/) for the server's API.
package org.bukkit;

public enum Material {
	AIR, SAND, CHEST, PAPER, GOLD_NUGGET, DIAMOND_SWORD, DIAMOND_HELMET, BREAD;

	/** The constant of exactly that name, else null. */
	public static Material getMaterial(String name) {
		for (Material material : values()) {
			if (material.name().equals(name)) {
				return material;
			}
		}
		return null;
	}
}
