// Stand-in (stubs/) for the server's API.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue {
	public FixedMetadataValue(Plugin owner, Object value) { }
}
