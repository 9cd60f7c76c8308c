// Stand-in (stubs/) for the server's API.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.Map;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();

	/**
	 * Each new Server replaces the one Bukkit returns, unlike the real Bukkit.setServer, which
	 * refuses a second server.
	 */
	public Server() { Bukkit.server = this; }
	public BukkitScheduler getScheduler() { return scheduler; }
	public PluginManager getPluginManager() { return pluginManager; }
	public ServicesManager getServicesManager() { return servicesManager; }

	/** Starts the plug-in on the class path: plugin.yml names its main class, then onEnable runs. */
	public JavaPlugin loadPlugin(File dataFolder) throws Exception {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).newInstance();
		plugin.init(this, (String) description.get("name"), dataFolder);
		plugin.onEnable();
		return plugin;
	}
}
