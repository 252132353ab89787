// Stand-in for the Paper API (see README): only what the plug-in, its example and tests call.
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {

    private final ItemStack[] contents;

    public Inventory(int size) {
        this.contents = new ItemStack[size];
    }

    public ItemStack getItem(int index) {
        return contents[index];
    }

    public void setItem(int index, ItemStack item) {
        contents[index] = item;
    }

    public int firstEmpty() {
        for (int i = 0; i < contents.length; i++) {
            if (contents[i] == null) return i;
        }
        return -1;
    }

    /** Puts each item into the first empty slot; what did not fit comes back by its argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        // Items never merge into a partial stack here, as Bukkit does.
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int slot = firstEmpty();
            if (slot == -1) leftover.put(i, items[i]);
            else contents[slot] = items[i];
        }
        return leftover;
    }

    public ItemStack[] getContents() {
        return contents.clone();
    }
}
