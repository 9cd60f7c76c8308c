// Stand-in (stubs/) for the server's API.
package org.bukkit;

public enum Sound {
	LEVEL_UP
}
