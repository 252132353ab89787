// Stand-in for the Paper API (see README): only what the plug-in, its example and tests call.
package org.bukkit.event.weather;

import org.bukkit.World;
import org.bukkit.event.Event;

public class WeatherChangeEvent extends Event {

    private final World world;
    private final boolean to;

    public WeatherChangeEvent(World world, boolean to) {
        this.world = world;
        this.to = to;
    }

    public World getWorld() {
        return world;
    }

    public boolean toWeatherState() {
        return to;
    }
}
