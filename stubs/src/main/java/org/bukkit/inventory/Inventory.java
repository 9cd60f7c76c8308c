// Stand-in (stubs/) for the server's API.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** A view of one or more arrays of slots, such as both halves of a double chest. */
public class Inventory {
	private final InventoryHolder holder;
	private final String name;
	private final ItemStack[][] parts;

	public Inventory(InventoryHolder holder, String name, ItemStack[]... parts) {
		this.holder = holder;
		this.name = name;
		this.parts = parts;
	}

	public InventoryHolder getHolder() { return holder; }
	public String getName() { return name; }

	public ItemStack[] getContents() {
		List<ItemStack> contents = new ArrayList<>();
		for (ItemStack[] part : parts) {
			contents.addAll(Arrays.asList(part));
		}
		return contents.toArray(new ItemStack[0]);
	}

	/** Stores a copy of each stack in the first empty slot; gives back, by index, the stacks that find none. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		next: for (int n = 0; n < items.length; n++) {
			ItemStack item = items[n];
			for (ItemStack[] part : parts) {
				for (int i = 0; i < part.length; i++) {
					if (part[i] == null) {
						part[i] = new ItemStack(item);
						continue next;
					}
				}
			}
			left.put(n, item);
		}
		return left;
	}

	/** Empties every slot, as a player who takes everything out. */
	public void clear() {
		for (ItemStack[] part : parts) {
			Arrays.fill(part, null);
		}
	}
}
