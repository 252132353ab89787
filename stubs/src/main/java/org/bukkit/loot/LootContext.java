// Stand-in for the Paper API (see README): only what the plug-in, its example and tests call.
package org.bukkit.loot;

import org.bukkit.Location;

public class LootContext {

    private final Location location;

    public LootContext(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
