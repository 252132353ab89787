// Stand-in for the Paper API (see README): only what the plug-in, its example and tests call.
package org.bukkit;

public enum Particle {
    CAMPFIRE_COSY_SMOKE, CLOUD, DRIPPING_WATER, FLAME, SMOKE, SNOWFLAKE, SPLASH, SQUID_INK, WHITE_ASH
}
