// Stand-in (stubs/) for the server's API.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin extends Plugin {
	private Server server;
	private File configFile;
	private String name;
	private FileConfiguration config;

	/** Called by the server's loader before onEnable. */
	public void init(Server server, String name, File dataFolder) {
		this.server = server;
		this.configFile = new File(dataFolder, "config.yml");
		this.name = name;
	}

	public Server getServer() { return server; }
	public Logger getLogger() { return Logger.getLogger(name); }

	/** The data folder's config.yml, read once. */
	public FileConfiguration getConfig() {
		if (config == null) {
			config = new FileConfiguration(configFile);
		}
		return config;
	}

	/** Copies the plug-in's config.yml into the data folder when none is there. */
	public void saveDefaultConfig() {
		if (configFile.exists()) {
			return;
		}
		configFile.getParentFile().mkdirs();
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			Files.copy(in, configFile.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void onEnable() { }
}
