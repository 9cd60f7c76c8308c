package me.Arest.chest;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's start. It takes the economy that Vault serves and registers ChestHandler, which
 * charges and pays back through the static econ.
 */
public class ChestMain extends JavaPlugin {
	public static Economy econ;

	@Override
	public void onEnable() {
		saveDefaultConfig();
		RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
		if (rsp == null) {
			getLogger().severe("No economy plugin found through Vault, disabling ChestTransferer.");
			getServer().getPluginManager().disablePlugin(this);
			return;
		}
		econ = rsp.getProvider();
		getServer().getPluginManager().registerEvents(new ChestHandler(this), this);
	}
}
