/*
 * Checks the player listener. Joining resets the temperature to 20, the zone to normal and clears
 * freeze ticks and zone effects; only a first join is greeted. Respawning also resets the
 * temperature and says so. A death message is chosen from the temperature zone. Potions, milk,
 * cooked food and snowballs shift the temperature.
 */
package me.taltevik.realtemp.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.taltevik.realtemp.PluginTestBase;
import me.taltevik.realtemp.managers.TemperatureManager;
import me.taltevik.realtemp.systems.BiomeTemperatureSystem.TemperatureZone;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;
import org.junit.jupiter.api.Test;

class PlayerListenerTest extends PluginTestBase {

    private TemperatureManager temperatures() {
        return plugin.getTemperatureManager();
    }

    /**
     * Sets the starting temperature and adds the potion type when one is given. It then fires the
     * consume event and returns the temperature afterwards.
     */
    private double consume(double before, Material type, PotionType potion) {
        temperatures().setTemperature(player, before);
        ItemStack item = new ItemStack(type);
        if (potion != null) {
            PotionMeta meta = (PotionMeta) item.getItemMeta();
            meta.setBasePotionType(potion);
            item.setItemMeta(meta);
        }
        call(new PlayerItemConsumeEvent(player, item));
        return temperatures().getTemperature(player);
    }

    @Test
    void joinAndRespawnResetTheTemperatureAndOnlyAFirstJoinIsGreeted() {
        temperatures().setTemperature(player, -30.0);
        player.setFreezeTicks(200);
        tick(1); // the hypothermia zone's effects
        assertTrue(player.hasPotionEffect(PotionEffectType.SLOWNESS));
        // The same player joins again, which must undo the hypothermia state set up above.
        server.join(player);
        assertEquals(20.0, temperatures().getTemperature(player));
        assertEquals(TemperatureZone.NORMAL, temperatures().getPlayerZone(player));
        assertEquals(0, player.getFreezeTicks());
        assertFalse(player.hasPotionEffect(PotionEffectType.SLOWNESS));
        assertTrue(chat().contains("Используйте /temperature для просмотра текущей температуры"));

        player.getMessages().clear();
        // Once marked as played before, a join brings no greeting.
        player.setPlayedBefore(true);
        server.join(player);
        assertEquals("", chat());

        temperatures().setTemperature(player, 50.0);
        call(new PlayerRespawnEvent(player));
        assertEquals(20.0, temperatures().getTemperature(player));
        assertEquals("Ваша температура сброшена к норме после возрождения.", chat());
    }

    @Test
    void deathInAHotOrColdZoneGetsItsOwnMessage() {
        // The temperatures fall in these zones: -30 hypothermia, -15 extreme cold, -5 severe cold,
        // 37 very hot and 50 heatstroke. Extreme and severe cold share one message. At 20, the
        // normal zone, the event's own message is left as it was.
        double[] temperatures = {-30, -15, -5, 37, 50, 20};
        String[] messages = {"Steve замерз насмерть от гипотермии", "Steve не выдержал экстремального холода",
            "Steve не выдержал экстремального холода", "Steve пал жертвой экстремальной жары",
            "Steve сгорел от теплового удара", "Steve died"};
        for (int i = 0; i < temperatures.length; i++) {
            temperatures().setTemperature(player, temperatures[i]);
            PlayerDeathEvent death = new PlayerDeathEvent(player, "Steve died");
            call(death);
            assertEquals(messages[i], ChatColor.stripColor(death.getDeathMessage()));
        }
    }

    @Test
    void potionsMilkCookedFoodAndSnowballsChangeTheTemperature() {
        // Fire resistance adds 5 (20 to 25) and weakness takes 5. Milk resets -30 to 20. Cooked
        // beef adds 2 (10 to 12). Cooked cod at 20.0 and a snowball at 25.0 change nothing, while
        // a snowball at 30 takes off 3.
        assertEquals(25.0, consume(20.0, Material.POTION, PotionType.FIRE_RESISTANCE));
        assertEquals("Вы чувствуете прилив тепла от зелья.", ChatColor.stripColor(player.getMessages().get(0)));
        assertEquals(15.0, consume(20.0, Material.POTION, PotionType.WEAKNESS));
        assertEquals(20.0, consume(-30.0, Material.MILK_BUCKET, null));
        assertEquals(12.0, consume(10.0, Material.COOKED_BEEF, null));
        assertEquals(20.0, consume(20.0, Material.COOKED_COD, null));
        assertEquals(27.0, consume(30.0, Material.SNOWBALL, null));
        assertEquals(25.0, consume(25.0, Material.SNOWBALL, null));
    }
}
