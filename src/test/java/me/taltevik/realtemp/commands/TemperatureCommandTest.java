/*
 * Checks the temperature command. After 20 ticks in snowy plains, the reply shows the manager's
 * value with one decimal and the zone name. debug prints both the manager's block and the biome
 * system's block. Unknown arguments get the hint. give needs realtemp.admin and a level from 1 to
 * 3, and puts the book in the first inventory slot.
 */
package me.taltevik.realtemp.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.taltevik.realtemp.PluginTestBase;

import org.bukkit.Material;
import org.bukkit.block.Biome;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class TemperatureCommandTest extends PluginTestBase {

    @Test
    void showsTheTemperatureReachedInAColdBiome() {
        world.setBiome(Biome.SNOWY_PLAINS);
        tick(20);
        double temperature = plugin.getTemperatureManager().getTemperature(player);
        // Joining sets 20.0, so a lower value proves the update task moved it toward the cold
        // biome.
        assertTrue(temperature < 20.0);
        String reply = command("temp");
        // The same %.1f pattern as the command is used, so the rounding matches.
        assertTrue(reply.contains(String.format("%.1f°C", temperature)), reply);
        assertTrue(reply.contains(plugin.getTemperatureManager().getPlayerZone(player).getDisplayName()), reply);
    }

    @Test
    void debugShowsTheManagersAndTheBiomesDebugInfoAndOtherArgumentsGetTheForms() {
        String debug = command("temperature debug");
        // Current is 20.0 from the join. The target is the plains base of 15 at time 0 in clear
        // weather, and the 2 blocks above 62 cost only 0.013, which rounds away.
        assertTrue(debug.startsWith("=== ОТЛАДКА ТЕМПЕРАТУРЫ ===\nТекущая: 20.0°C\nЦелевая: 15.0°C"), debug);
        assertTrue(debug.contains("=== ДЕБАГ ТЕМПЕРАТУРЫ ===\nБиом: Plains\nБазовая температура: 15.0°C"), debug);
        assertEquals("Используйте: /temperature, /temperature debug или /temperature give <1-3>", command("temp foo"));
    }

    @Test
    void giveNeedsAdminAndALevelFromOneToThree() {
        assertEquals("У вас нет прав на эту команду!", command("temperature give 2"));
        // A refused give leaves the first slot empty, as does the bad level below.
        assertNull(player.getInventory().getItem(0));

        player.setPermission("realtemp.admin", true);
        assertEquals("Использование: /temperature give <1-3>", command("temperature give 4"));
        assertNull(player.getInventory().getItem(0));

        // The book's level must be readable back through the enchantment manager.
        assertEquals("Вы получили книгу нормализации 2 уровня!", command("temperature give 2"));
        ItemStack book = player.getInventory().getItem(0);
        assertEquals(Material.ENCHANTED_BOOK, book.getType());
        assertEquals(2, plugin.getEnchantmentManager().getNormalizationLevel(book));
    }
}
