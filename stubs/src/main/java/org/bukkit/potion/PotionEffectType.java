// Stand-in (stubs/) for the server's API.
package org.bukkit.potion;

public enum PotionEffectType {
	SPEED, FIRE_RESISTANCE, INCREASE_DAMAGE, INVISIBILITY, REGENERATION, NIGHT_VISION, WATER_BREATHING, FAST_DIGGING
}
