// Stand-in (stubs/) for the server's API.
package org.bukkit;

public enum Effect {
	MOBSPAWNER_FLAMES
}
