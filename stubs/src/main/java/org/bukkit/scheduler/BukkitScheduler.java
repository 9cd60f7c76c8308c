// Stand-in (stubs/) for the server's API.
package org.bukkit.scheduler;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;
import org.bukkit.plugin.Plugin;

/** Time passes only when the host advances it, a tick at a time. */
public class BukkitScheduler {
	private long tick;
	private final List<Entry<Long, Runnable>> tasks = new ArrayList<>();

	public void scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) { tasks.add(new SimpleEntry<>(tick + delay, task)); }
	public void runTaskLater(Plugin plugin, Runnable task, long delay) { scheduleSyncDelayedTask(plugin, task, delay); }

	/** Lets the ticks pass, running each task in the tick its delay ends. */
	public void advance(int ticks) {
		for (int i = 0; i < ticks; i++) {
			tick++;
			for (Entry<Long, Runnable> task : new ArrayList<>(tasks)) {
				if (task.getKey() <= tick) {
					tasks.remove(task);
					task.getValue().run();
				}
			}
		}
	}
}
