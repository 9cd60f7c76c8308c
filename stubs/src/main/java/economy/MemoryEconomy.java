// Stand-in for an economy plug-in behind Vault (stubs/): balances by player name, in memory only.
package economy;

import java.util.HashMap;
import java.util.Map;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import org.bukkit.entity.Player;

public class MemoryEconomy implements Economy {
	private final Map<String, Double> balances = new HashMap<>();

	public void setBalance(String playerName, double amount) { balances.put(playerName, amount); }
	public double getBalance(Player player) { return balance(player.getName()); }

	/** A negative amount or more than the balance fails and changes nothing. */
	public EconomyResponse withdrawPlayer(String playerName, double amount) {
		if (amount < 0 || amount > balance(playerName)) {
			return new EconomyResponse(false);
		}
		balances.put(playerName, balance(playerName) - amount);
		return new EconomyResponse(true);
	}

	public EconomyResponse depositPlayer(Player player, double amount) {
		balances.put(player.getName(), getBalance(player) + amount);
		return new EconomyResponse(true);
	}

	private double balance(String playerName) { return balances.getOrDefault(playerName, 0.0); }
}
