// Stand-in for the Paper API (see README): only what the plug-in, its example and tests call.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Without equals, stacks compare by identity, unlike Bukkit.
 */
public class ItemStack implements Cloneable {

    private final Material type;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    /** A copy, as Bukkit gives. */
    public ItemMeta getItemMeta() {
        return meta == null ? new ItemMeta.Data() : ((ItemMeta.Data) meta).clone();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : ((ItemMeta.Data) meta).clone();
        return true;
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type);
        copy.setItemMeta(meta);
        return copy;
    }
}
