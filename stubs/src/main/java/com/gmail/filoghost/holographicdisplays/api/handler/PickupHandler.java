// Stand-in (stubs/) for the HolographicDisplays API.
package com.gmail.filoghost.holographicdisplays.api.handler;

import org.bukkit.entity.Player;

public interface PickupHandler {
	void onPickup(Player player);
}
