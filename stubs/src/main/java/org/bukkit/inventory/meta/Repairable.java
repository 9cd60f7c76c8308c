// Stand-in (stubs/) for the server's API.
package org.bukkit.inventory.meta;

public interface Repairable {
	boolean hasRepairCost();
	void setRepairCost(int cost);
}
