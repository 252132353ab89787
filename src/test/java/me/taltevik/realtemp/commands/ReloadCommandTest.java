/*
 * Reload needs realtemp.admin and a confirm step. After config.yml is edited on disk, calc keeps
 * showing the old altitude factor until the reload, then shows the new one. Another online admin
 * is told who reloaded.
 */
package me.taltevik.realtemp.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import me.taltevik.realtemp.PluginTestBase;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class ReloadCommandTest extends PluginTestBase {

    @Test
    void reloadNeedsAdminAndConfirmThenTakesTheNewValuesAndTellsOtherAdmins() throws Exception {
        // Without the permission even the confirm form is refused.
        assertEquals("У вас нет прав на эту команду!", command("treload confirm"));
        player.setPermission("realtemp.admin", true);
        // The bare command only asks for confirmation; its last line names the cancel form.
        assertTrue(command("termoreload").endsWith("Для отмены: /termoreload cancel"));

        Player admin = new Player("Alex", new Location(world, 5, 64, 5));
        admin.setPermission("realtemp.admin", true);
        server.join(admin);
        Path config = pluginsFolder.resolve("RealisticTemperature/config.yml");
        // The altitude factor becomes ten times larger. At y 164 the player is 102 blocks above
        // 62: 1.02 × 0.65 = 0.663 shows as -0.7, and after the reload 1.02 × 6.5 = 6.63 shows as
        // -6.6.
        Files.writeString(config, Files.readString(config).replace("altitude-factor: 0.65", "altitude-factor: 6.5"));
        player.teleport(new Location(world, 0.5, 164, 0.5));
        assertTrue(command("biome calc").contains("Эффект высоты: -0.7°C"));

        assertTrue(command("treload confirm").contains("✅ Конфигурация Realistic Temperature успешно перезагружена!"));
        assertTrue(command("biome calc").contains("Эффект высоты: -6.6°C"));
        assertTrue(plain(admin.getMessages()).contains("[Температура] Конфигурация перезагружена Steve"));
    }
}
