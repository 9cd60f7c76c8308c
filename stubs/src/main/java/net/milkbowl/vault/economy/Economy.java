// Stand-in (stubs/) for Vault's economy API.
package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

public interface Economy {
	double getBalance(Player player);

	EconomyResponse withdrawPlayer(String playerName, double amount);

	EconomyResponse depositPlayer(Player player, double amount);
}
