// Stand-in for the Paper API (see README): only what the plug-in, its example and tests call.
package org.bukkit.potion;

public enum PotionEffectType {
    BLINDNESS, HUNGER, MINING_FATIGUE, NAUSEA, SLOWNESS, WEAKNESS
}
