// Stand-in for the Paper API (see README): only what the plug-in, its example and tests call.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {

    private ItemStack[] armorContents = new ItemStack[4];

    public PlayerInventory() {
        super(36);
    }

    /** Boots, leggings, chestplate, helmet. */
    public ItemStack[] getArmorContents() {
        return armorContents.clone();
    }

    public void setArmorContents(ItemStack[] items) {
        this.armorContents = items.clone();
    }
}
