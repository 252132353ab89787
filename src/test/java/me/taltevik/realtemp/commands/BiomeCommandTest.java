/*
 * Drives the biome command under both names. It covers the summary, the calc breakdown at noon in
 * rain, the zones list, help, an unknown argument, refusal of the console and tab completion.
 */
package me.taltevik.realtemp.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.taltevik.realtemp.PluginTestBase;

import org.junit.jupiter.api.Test;

class BiomeCommandTest extends PluginTestBase {

    @Test
    void showsBiomeInfoCalculationZonesAndHelp() {
        // Time 6000 shows as 12:00 day and adds 5, while rain takes off 8. So the plains base of
        // 15 becomes 15 + 5 - 8 = 12.0, the final value in calc.
        world.setTime(6000);
        world.setStorm(true);
        assertTrue(command("biometemp").startsWith("=== Информация о биоме ===\nБиом: Plains (Воздух: 12.0°C, Вода: 16.0°C)"));
        String calc = command("biome calc");
        for (String term : new String[] {"Базовая температура биома: +15.0°C", "Эффект высоты: -0.0°C (2 м)",
            "Эффект времени суток: +5.0°C (12:00 (день))", "Эффект погоды: -8.0°C (Дождь)", "Подземный эффект: 0.0°C",
            "Итоговая температура: 12.0°C ☁"}) {
            assertTrue(calc.contains(term), term);
        }
        // The count is one line, plus two lines for each of the twelve zones, plus five more: 30
        // lines in all.
        assertEquals(1 + 12 * 2 + 5, command("biome zones").split("\n").length);
        assertTrue(command("biome help").endsWith("Алиас: /biome"));
    }

    @Test
    void refusesAnUnknownArgumentAndTheConsoleAndCompletesArguments() {
        assertEquals("Неизвестный аргумент. Используйте /biometemp help для справки.", command("biome foo"));
        server.dispatchCommand(server.getConsoleSender(), "biometemp");
        // The console's raw messages are compared here, so the colour code is still part of the
        // text.
        assertEquals(List.of("§cЭта команда доступна только игрокам!"), server.getConsoleSender().getMessages());
        assertEquals(List.of("help", "calc", "zones"), server.getPluginCommand("biome").tabComplete(player, "biome", new String[] {""}));
        // "C" completes to calc, so matching ignores case. The empty prefix above offers all three
        // subcommands in order.
        assertEquals(List.of("calc"), server.getPluginCommand("biometemp").tabComplete(player, "biometemp", new String[] {"C"}));
    }
}
