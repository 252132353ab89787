// Stand-in for the Paper API (see README): only what the plug-in, its example and tests call.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;

public class PrepareAnvilEvent extends Event {

    private final AnvilInventory inventory;
    private ItemStack result;

    public PrepareAnvilEvent(AnvilInventory inventory) {
        this.inventory = inventory;
    }

    public AnvilInventory getInventory() {
        return inventory;
    }

    public ItemStack getResult() {
        return result;
    }

    public void setResult(ItemStack result) {
        this.result = result;
    }
}
