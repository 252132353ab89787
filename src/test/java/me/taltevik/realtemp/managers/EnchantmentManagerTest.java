/*
 * Checks normalization books and armour. It covers combining a book with an item at the anvil,
 * which loot gets a book, how an item's level is read from its data or lore, and how worn armour
 * averages to one level.
 */
package me.taltevik.realtemp.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.taltevik.realtemp.PluginTestBase;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.world.LootGenerateEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.Repairable;
import org.bukkit.loot.LootContext;
import org.junit.jupiter.api.Test;

class EnchantmentManagerTest extends PluginTestBase {

    private EnchantmentManager enchantments() {
        return plugin.getEnchantmentManager();
    }

    /**
     * Puts the two items in anvil slots 0 and 1, fires PrepareAnvilEvent and returns whatever
     * result the listener set; null means no result.
     */
    private ItemStack anvil(ItemStack first, ItemStack second) {
        AnvilInventory inventory = new AnvilInventory();
        inventory.setItem(0, first);
        inventory.setItem(1, second);
        PrepareAnvilEvent event = new PrepareAnvilEvent(inventory);
        call(event);
        return event.getResult();
    }

    /**
     * Sets the biome across the whole world and fires the given number of loot events at y -40
     * with empty loot. Every added item must be an enchanted book of level 1 to 3, and the method
     * returns how many there were.
     */
    private int books(World lootWorld, Biome biome, int tries) {
        lootWorld.setBiome(biome);
        int books = 0;
        for (int i = 0; i < tries; i++) {
            LootGenerateEvent event = new LootGenerateEvent(new LootContext(new Location(lootWorld, 0, -40, 0)), List.of());
            call(event);
            for (ItemStack item : event.getLoot()) {
                int level = enchantments().getNormalizationLevel(item);
                assertTrue(item.getType() == Material.ENCHANTED_BOOK && level >= 1 && level <= 3);
                books++;
            }
        }
        return books;
    }

    @Test
    void aBookAtTheAnvilGivesArmourOrAToolItsLevelButNothingElse() {
        ItemStack book = enchantments().createNormalizationBook(2);
        ItemStack result = anvil(new ItemStack(Material.IRON_HELMET), book);
        assertEquals(2, enchantments().getNormalizationLevel(result));
        // The combined helmet carries the book's level 2 and a repair cost of 10.
        assertEquals(10, ((Repairable) result.getItemMeta()).getRepairCost());
        assertEquals(2, enchantments().getNormalizationLevel(anvil(new ItemStack(Material.DIAMOND_SWORD), book)));

        // Refused cases: a block, a helmet already at level 2 or level 3, and a book with no
        // normalization.
        assertNull(anvil(new ItemStack(Material.STONE), book));
        assertNull(anvil(enchantments().createNormalizationArmor(Material.IRON_HELMET, 2), book));
        assertNull(anvil(enchantments().createNormalizationArmor(Material.IRON_HELMET, 3), book));
        assertNull(anvil(new ItemStack(Material.IRON_HELMET), new ItemStack(Material.ENCHANTED_BOOK)));
    }

    @Test
    void aBookInOneOfTenOverworldDeepDarkLootsAndNeverElsewhere() {
        // The expected rate is one in ten: 2000 tries give about 200 books, and the window from
        // 120 to 280 allows for chance. Plains and the nether give none in 300 tries.
        int books = books(world, Biome.DEEP_DARK, 2000);
        assertTrue(books > 120 && books < 280, "books: " + books);
        assertEquals(0, books(world, Biome.PLAINS, 300));
        assertEquals(0, books(nether, Biome.DEEP_DARK, 300));
    }

    @Test
    void levelComesFromTheDataOrElseFromTheLore() {
        // "Нормализация III" and "II" both begin with the level-I text, so these cases catch a
        // level read from a prefix alone. Another enchantment's line gives 0.
        String[] lines = {"Нормализация III", "Нормализация II", "Нормализация I", "Прочность III"};
        int[] levels = {3, 2, 1, 0};
        for (int i = 0; i < lines.length; i++) {
            ItemStack item = new ItemStack(Material.IRON_HELMET);
            ItemMeta meta = item.getItemMeta();
            meta.setLore(List.of("§7" + lines[i]));
            item.setItemMeta(meta);
            assertEquals(levels[i], enchantments().getNormalizationLevel(item), lines[i]);
        }
        // The level stored in the item's data, here 1, wins over lore that says III.
        ItemStack item = enchantments().createNormalizationArmor(Material.IRON_HELMET, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setLore(List.of("Нормализация III"));
        item.setItemMeta(meta);
        assertEquals(1, enchantments().getNormalizationLevel(item));
    }

    @Test
    void theArmourWornCountsAsTheFlooredAverageAndOnlyArmourIsMade() {
        // Levels 3, 3 and 1 with an empty helmet slot make 7 / 4 = 1.75, floored to 1. Averaging
        // over the three worn pieces would give 2, so the empty slot counts.
        player.getInventory().setArmorContents(new ItemStack[] {
            enchantments().createNormalizationArmor(Material.LEATHER_BOOTS, 3),
            enchantments().createNormalizationArmor(Material.LEATHER_LEGGINGS, 3),
            enchantments().createNormalizationArmor(Material.LEATHER_CHESTPLATE, 1), null});
        assertEquals(1, plugin.getTemperatureManager().getNormalizationLevel(player));
        // A sword is not armour, so no item is made.
        assertNull(enchantments().createNormalizationArmor(Material.DIAMOND_SWORD, 2));
    }
}
