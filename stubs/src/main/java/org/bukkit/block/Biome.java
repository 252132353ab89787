// Stand-in for the Paper API (see README): only what the plug-in, its example and tests call.
package org.bukkit.block;

import java.util.Locale;

import org.bukkit.NamespacedKey;

public enum Biome {
    PLAINS, WINDSWEPT_FOREST, DESERT, SNOWY_PLAINS, ICE_SPIKES, STONY_SHORE, DEEP_DARK, DEEP_LUKEWARM_OCEAN,
    NETHER_WASTES, THE_END;

    public NamespacedKey getKey() {
        return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT));
    }
}
