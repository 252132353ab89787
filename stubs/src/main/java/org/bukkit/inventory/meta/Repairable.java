// Stand-in for the Paper API (see README): only what the plug-in, its example and tests call.
package org.bukkit.inventory.meta;

public interface Repairable extends ItemMeta {

    int getRepairCost();

    void setRepairCost(int cost);
}
