// Stand-in for the Paper API (see README): only what the plug-in, its example and tests call.
package org.bukkit.event.world;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.loot.LootContext;

public class LootGenerateEvent extends Event {

    private final LootContext lootContext;
    private final List<ItemStack> loot;

    public LootGenerateEvent(LootContext lootContext, List<ItemStack> loot) {
        this.lootContext = lootContext;
        this.loot = new ArrayList<>(loot);
    }

    public LootContext getLootContext() {
        return lootContext;
    }

    public List<ItemStack> getLoot() {
        return loot;
    }

    public void setLoot(Collection<ItemStack> loot) {
        // A null collection throws here; Bukkit clears the loot instead.
        this.loot.clear();
        this.loot.addAll(loot);
    }
}
