// Stand-in (stubs/) for the server's API.
package org.bukkit.scheduler;

public abstract class BukkitRunnable implements Runnable {
}
