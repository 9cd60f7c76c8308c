// Stand-in (stubs/) for the server's API.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
	private final Map<Listener, Plugin> listeners = new LinkedHashMap<>();

	public void registerEvents(Listener listener, Plugin plugin) { listeners.put(listener, plugin); }

	/** Calls each registered @EventHandler method that takes this event; a handler's exception propagates, wrapped. */
	public void callEvent(Event event) {
		for (Listener listener : new ArrayList<>(listeners.keySet())) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
						&& method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (ReflectiveOperationException e) {
						// Bukkit instead logs a handler's exception and calls the remaining
						// handlers.
						throw new IllegalStateException(e.getCause());
					}
				}
			}
		}
	}

	/**
	 * Unlike Bukkit, calls no onDisable.
	 */
	public void disablePlugin(Plugin plugin) {
		plugin.enabled = false;
		listeners.values().removeIf(plugin::equals);
	}
}
