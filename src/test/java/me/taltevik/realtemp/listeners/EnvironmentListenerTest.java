/*
 * Fires move, weather and time-skip events and checks the chat, sounds and particles that follow.
 * It covers biome-change notices with a per-player cooldown, entering and leaving cold water,
 * weather announcements with a cover warning, and time-skip announcements.
 */
package me.taltevik.realtemp.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.taltevik.realtemp.PluginTestBase;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Biome;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.event.world.TimeSkipEvent.SkipReason;
import org.junit.jupiter.api.Test;

class EnvironmentListenerTest extends PluginTestBase {

    /**
     * The event is fired before the teleport so the listener sees the old location as the origin.
     * The method returns only the messages this move produced, with colours stripped.
     */
    private String move(Player who, double x) {
        who.getMessages().clear();
        Location to = new Location(who.getWorld(), x, 64, 0.5);
        call(new PlayerMoveEvent(who, who.getLocation(), to));
        who.teleport(to);
        return plain(who.getMessages());
    }

    @Test
    void crossingIntoAnotherBiomeShowsItsTemperaturesAtMostEveryFifteenSeconds() {
        // x 5 and 6 become desert and x 7 to 9 become ice spikes; the rest stays plains.
        for (int x = 5; x <= 9; x++) world.setBiome(x, 64, 0, x < 7 ? Biome.DESERT : Biome.ICE_SPIKES);
        assertEquals("=== Смена биома ===\nБиом: Desert\nТемпература воздуха: 35.0°C ☀\nТемпература воды: 26.0°C 🔥",
                move(player, 5.5));
        // 6.5 is still desert, so nothing is sent. 7.5 enters ice spikes with no ticks since the
        // desert notice, so the cooldown keeps it silent.
        assertEquals("", move(player, 6.5));
        assertEquals("", move(player, 7.5));

        // A second player has no cooldown yet, so its first crossing into ice spikes gets the full
        // notice, the danger warning and a sound.
        Player alex = new Player("Alex", new Location(world, 6.5, 64, 0.5));
        server.join(alex);
        String notice = move(alex, 8.5);
        assertTrue(notice.contains("Биом: Ice Spikes"), notice);
        assertTrue(notice.contains("⚠ Опасная температурная зона! Будьте осторожны!\n❄ Рекомендации:"), notice);
        assertTrue(alex.getSounds().contains(Sound.BLOCK_GLASS_BREAK));
    }

    @Test
    void steppingIntoColdWaterAndOutOfIt() {
        world.setBiome(Biome.SNOWY_PLAINS);
        world.getBlockAt(1, 64, 0).setType(Material.WATER);
        // In snowy plains the water is warmer than the air, so besides the chill the player is
        // told they will warm up.
        assertEquals("Брр... Вода ледяная!\nВода теплее воздуха. Вы будете нагреваться.", move(player, 1.5));
        assertTrue(player.getSounds().contains(Sound.ENTITY_PLAYER_HURT_FREEZE));
        assertTrue(player.getParticles().contains(Particle.SNOWFLAKE));

        // Block x 2 was never set to water, so this step leaves the water and plays the swim sound
        // and dripping particles.
        move(player, 2.5);
        assertTrue(player.getSounds().contains(Sound.ENTITY_PLAYER_SWIM));
        assertTrue(player.getParticles().contains(Particle.DRIPPING_WATER));

        world.getBlockAt(3, 64, 0).setType(Material.TORCH);
        // A waterlogged torch counts as water for the chill message.
        world.getBlockAt(3, 64, 0).setBlockData((Waterlogged) () -> true);
        assertTrue(move(player, 3.5).startsWith("Брр"));
    }

    @Test
    void weatherIsAnnouncedOnceWithACoverWarningOutdoors() {
        world.setStorm(true);
        assertEquals("☔ Начинается дождь! Температура понизится.\n⚠ Найдите укрытие, чтобы избежать переохлаждения!", chat());
        player.getMessages().clear();
        // A second change to rain while it already rains announces nothing.
        call(new WeatherChangeEvent(world, true));
        assertEquals("", chat());

        world.setStorm(false);
        assertEquals("☀ Дождь закончился! Температура нормализуется.", chat());
        player.getMessages().clear();
        // Stone two blocks over the player's head gives cover, so the thunder announcement comes
        // without the cover warning.
        world.getBlockAt(0, 66, 0).setType(Material.STONE);
        world.setThundering(true);
        world.setStorm(true);
        assertEquals("⚡ Начинается гроза! Температура понизится.", chat());
    }

    @Test
    void timeSkipsAnnounceTheTimeTheyLeadToAndSmallOnesStaySilent() {
        world.setTime(1000);
        // 1000 + 13000 reaches 14000, which is night. The next skip of 10000 reaches 24000, a new
        // day, and the reason is named in brackets. The final skip of 1000 ticks announces
        // nothing.
        world.skipTime(SkipReason.COMMAND, 13000);
        assertEquals("🌙 Наступает ночь. Становится холоднее. (Команда)", chat());
        player.getMessages().clear();
        world.skipTime(SkipReason.NIGHT_SKIP, 10000);
        assertEquals("☀ Наступает день. Становится теплее. (Сон кровати)", chat());
        player.getMessages().clear();
        world.skipTime(SkipReason.COMMAND, 1000);
        assertFalse(chat().contains("Наступает"));
    }
}
