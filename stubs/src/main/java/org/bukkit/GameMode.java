// Stand-in for the Paper API (see README): only what the plug-in, its example and tests call.
package org.bukkit;

public enum GameMode {
    /**
     * Lacks ADVENTURE, which Bukkit has.
     */
    SURVIVAL, CREATIVE, SPECTATOR
}
