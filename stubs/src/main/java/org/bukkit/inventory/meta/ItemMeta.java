// Stand-in (stubs/) for the server's API.
package org.bukkit.inventory.meta;

import java.util.Arrays;
import java.util.List;

/**
 * In Bukkit, ItemMeta is an interface Repairable extends.
 */
public class ItemMeta implements Repairable, Cloneable {
	private String displayName;
	private List<String> lore;
	private int repairCost;

	public String getDisplayName() { return displayName; }
	public boolean hasDisplayName() { return displayName != null; }
	public void setDisplayName(String displayName) { this.displayName = displayName; }
	public List<String> getLore() { return lore; }
	public void setLore(List<String> lore) { this.lore = lore; }
	public boolean hasRepairCost() { return repairCost > 0; }
	public void setRepairCost(int cost) { repairCost = cost; }
	private List<Object> key() { return Arrays.asList(displayName, lore, repairCost); }
	public boolean equals(Object o) { return o instanceof ItemMeta && key().equals(((ItemMeta) o).key()); }
	public int hashCode() { return key().hashCode(); }

	/**
	 * Copies share one lore list; Bukkit's do not.
	 */
	public ItemMeta clone() {
		try {
			return (ItemMeta) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
