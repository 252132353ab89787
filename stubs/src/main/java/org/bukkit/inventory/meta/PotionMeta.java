// Stand-in for the Paper API (see README): only what the plug-in, its example and tests call.
package org.bukkit.inventory.meta;

import org.bukkit.potion.PotionType;

public interface PotionMeta extends ItemMeta {

    PotionType getBasePotionType();

    void setBasePotionType(PotionType type);
}
