/*
 * Applies enchanted books on the anvil through EnchantmentManager. When the second slot holds an
 * enchanted book, a clone of the first item is handed to applyBookToItem, and if that reports
 * success the clone becomes the anvil result with a fixed repair cost.
 */
package me.taltevik.realtemp.listeners;

import me.taltevik.realtemp.managers.EnchantmentManager;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Repairable;

public class AnvilListener implements Listener {

    private final EnchantmentManager enchantmentManager;

    public AnvilListener(EnchantmentManager enchantmentManager) {
        this.enchantmentManager = enchantmentManager;
    }

    @EventHandler
    public void onPrepareAnvil(PrepareAnvilEvent event) {
        AnvilInventory inv = event.getInventory();
        ItemStack firstItem = inv.getFirstItem();
        ItemStack secondItem = inv.getSecondItem();

        // Both slots must be filled. With either slot empty, the vanilla result stays as it is.
        if (firstItem == null || secondItem == null) {
            return;
        }

        // Если второй предмет — зачарованная книга
        if (secondItem.getType() == Material.ENCHANTED_BOOK) {
            // Cloning lets the manager change a copy while the item in the input slot stays as it
            // was.
            ItemStack result = firstItem.clone();
            boolean applied = enchantmentManager.applyBookToItem(secondItem, result, null);

            // On false the event result is left alone, so vanilla anvil logic decides the output.
            if (applied) {
                event.setResult(result);

                // Устанавливаем стоимость ремонта (в уровнях опыта)
                try {
                    // getItemMeta returns a copy, so the cost only sticks once setItemMeta writes
                    // it back. The stored repair cost of 10 feeds into the price of later anvil
                    // work on this item.
                    if (result.getItemMeta() instanceof Repairable) {
                        Repairable repairable = (Repairable) result.getItemMeta();
                        repairable.setRepairCost(10);
                        result.setItemMeta(repairable);
                    }
                } catch (Exception e) {
                    // Игнорируем
                }
            }
        }
    }
}
