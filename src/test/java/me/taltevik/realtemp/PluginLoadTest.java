/*
 * Checks plugin start-up and shutdown. Loading writes config.yml into the plugin folder and sets
 * the singleton. Each of the three commands answers under its alias, and exactly three tasks are
 * scheduled. Disabling the plugin cancels all three, so ticking afterwards adds no action bar.
 */
package me.taltevik.realtemp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class PluginLoadTest extends PluginTestBase {

    @Test
    void loadsCommandsAndTasksThenDisableCancelsThem() {
        assertTrue(Files.exists(pluginsFolder.resolve("RealisticTemperature/config.yml")));
        assertSame(plugin, TermoPlugin.getInstance());
        // Each pair is a command and its alias. Both names must resolve to the same command
        // object, and the alias must produce a non-empty reply.
        for (String[] names : new String[][] {{"temperature", "temp"}, {"biometemp", "biome"}, {"termoreload", "treload"}}) {
            assertSame(server.getPluginCommand(names[0]), server.getPluginCommand(names[1]));
            assertTrue(command(names[1]).length() > 0, names[1]);
        }
        assertEquals(3, server.getScheduler().getPendingTasks().size());

        tick(20);
        assertEquals(1, player.getActionBars().size());

        server.disablePlugins();
        assertTrue(server.getScheduler().getPendingTasks().isEmpty());
        // Forty more ticks after disabling still leave the single bar sent at start-up, which
        // proves no task survived.
        tick(40);
        assertEquals(1, player.getActionBars().size());
    }
}
