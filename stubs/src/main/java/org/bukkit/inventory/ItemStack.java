// Stand-in (stubs/) for the server's API.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.List;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final Material type;
	private int amount;
	private ItemMeta meta = new ItemMeta();

	public ItemStack(Material type) { this(type, 1); }
	public ItemStack(Material type, int amount) { this.type = type; this.amount = amount; }

	public ItemStack(ItemStack stack) {
		this(stack.type, stack.amount);
		meta = stack.getItemMeta();
	}

	public Material getType() { return type; }
	public int getAmount() { return amount; }
	public void setAmount(int amount) { this.amount = amount; }
	/**
	 * Never null, unlike Bukkit, which gives null for air.
	 */
	public ItemMeta getItemMeta() { return meta.clone(); }
	/**
	 * Returns void; Bukkit's returns a success boolean.
	 */
	public void setItemMeta(ItemMeta meta) { this.meta = meta.clone(); }
	private List<Object> key() { return Arrays.asList(type, amount, meta); }
	public boolean equals(Object o) { return o instanceof ItemStack && key().equals(((ItemStack) o).key()); }
	public int hashCode() { return key().hashCode(); }
}
