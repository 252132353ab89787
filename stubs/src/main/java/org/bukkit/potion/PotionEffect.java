// Stand-in for the Paper API (see README): only what the plug-in, its example and tests call.
package org.bukkit.potion;

public class PotionEffect {

    private final PotionEffectType type;
    private final int amplifier;

    /**
     * Duration is dropped; Bukkit keeps it.
     */
    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this.type = type;
        this.amplifier = amplifier;
    }

    public PotionEffectType getType() {
        return type;
    }

    @Override
    public String toString() {
        return type + ":" + amplifier;
    }
}
