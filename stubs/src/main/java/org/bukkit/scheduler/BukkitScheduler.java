// Stand-in for the Paper API (see README): only what the plug-in, its example and tests call.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    /** A delay of 0 runs at the next tick, as on a server. */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        // A negative period repeats every tick here; Bukkit runs such a task once.
        Task task = new Task(runnable, currentTick + Math.max(1, delay), Math.max(1, period));
        tasks.add(task);
        return task;
    }

    public List<BukkitTask> getPendingTasks() {
        tasks.removeIf(Task::isCancelled);
        return new ArrayList<>(tasks);
    }

    /** Stand-in for the server's main loop: one tick. */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (!task.cancelled && task.nextRun <= currentTick) {
                task.nextRun += task.period;
                task.runnable.run();
            }
        }
        tasks.removeIf(Task::isCancelled);
    }

    private static final class Task implements BukkitTask {

        private final Runnable runnable;
        private final long period;
        private long nextRun;
        private boolean cancelled;

        private Task(Runnable runnable, long nextRun, long period) {
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
