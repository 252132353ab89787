// Stand-in for the Paper API (see README): only what the plug-in, its example and tests call.
package org.bukkit.event.world;

import org.bukkit.World;
import org.bukkit.event.Event;

public class TimeSkipEvent extends Event {

    private final World world;
    private final SkipReason skipReason;
    private final long skipAmount;

    public TimeSkipEvent(World world, SkipReason skipReason, long skipAmount) {
        this.world = world;
        this.skipReason = skipReason;
        this.skipAmount = skipAmount;
    }

    public World getWorld() {
        return world;
    }

    public SkipReason getSkipReason() {
        return skipReason;
    }

    public long getSkipAmount() {
        return skipAmount;
    }

    public enum SkipReason {
        COMMAND, CUSTOM, NIGHT_SKIP
    }
}
