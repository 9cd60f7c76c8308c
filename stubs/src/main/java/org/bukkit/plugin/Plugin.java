// Stand-in (stubs/) for the server's API.
package org.bukkit.plugin;

public abstract class Plugin {
	boolean enabled = true;

	public boolean isEnabled() { return enabled; }
}
