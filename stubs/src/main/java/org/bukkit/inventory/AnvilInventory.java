// Stand-in for the Paper API (see README): only what the plug-in, its example and tests call.
package org.bukkit.inventory;

public class AnvilInventory extends Inventory {

    public AnvilInventory() {
        super(3);
    }

    public ItemStack getFirstItem() {
        return getItem(0);
    }

    public ItemStack getSecondItem() {
        return getItem(1);
    }
}
