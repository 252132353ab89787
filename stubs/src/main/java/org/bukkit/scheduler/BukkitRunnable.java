// Stand-in for the Paper API (see README): only what the plug-in, its example and tests call.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

    private BukkitTask task;

    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        task = Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period);
        return task;
    }

    public void cancel() {
        // Before scheduling this throws NullPointerException; Bukkit throws IllegalStateException.
        task.cancel();
    }
}
