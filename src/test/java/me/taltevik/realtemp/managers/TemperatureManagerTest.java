/*
 * Checks how the temperature manager moves each player's temperature and applies its effects. It
 * covers the approach to the target with its change rate and cap, the pull of normalization
 * armour, the skip for creative, spectator and bypass players, and the parts of the target shown
 * by debug. It also covers zone effects and damage timers, the action bar, and breath and frost
 * particles.
 */
package me.taltevik.realtemp.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.taltevik.realtemp.PluginTestBase;
import me.taltevik.realtemp.systems.BiomeTemperatureSystem.TemperatureZone;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.block.Biome;
import org.bukkit.block.data.type.Campfire;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class TemperatureManagerTest extends PluginTestBase {

    private TemperatureManager temperatures() {
        return plugin.getTemperatureManager();
    }

    /** The target temperature as /temperature debug shows it. */
    private String target() {
        // The pattern captures the text between "Целевая: " and °C, which is the formatted target.
        Matcher m = Pattern.compile("Целевая: (\\S+)°C").matcher(command("temp debug"));
        assertTrue(m.find());
        return m.group(1);
    }

    /**
     * Level 0 still produces armour pieces, which is how the plain-armour bonus is measured below.
     */
    private void wear(Material[] armour, int level) {
        ItemStack[] items = new ItemStack[armour.length];
        for (int i = 0; i < armour.length; i++) {
            items[i] = plugin.getEnchantmentManager().createNormalizationArmor(armour[i], level);
        }
        player.getInventory().setArmorContents(items);
    }

    private static final Material[] LEATHER = {Material.LEATHER_BOOTS, Material.LEATHER_LEGGINGS,
        Material.LEATHER_CHESTPLATE, Material.LEATHER_HELMET};

    @Test
    void movesTowardsTheTargetByTheChangeRateAtMostTwoDegreesASecond() {
        world.setBiome(Biome.STONY_SHORE); // 20 °C, at y 64: 19.987
        temperatures().setTemperature(player, 10.0);
        tick(1);
        // One update moves 15% of the gap: (19.987 - 10) × 0.15 ≈ 1.498.
        assertEquals(10.0 + 9.987 * 0.15, temperatures().getTemperature(player), 0.001);
        temperatures().setTemperature(player, -20.0);
        tick(20);
        // From -20 the gap is about 40, so 15% would be 6, but the 2-degree cap leaves -18.
        assertEquals(-18.0, temperatures().getTemperature(player), 0.001);
    }

    @Test
    void normalizationOfTheArmourWornPullsTowardsTheWorldsTarget() {
        player.teleport(new Location(end, 0.5, 64, 0.5));
        wear(LEATHER, 3);
        tick(20 * 60);
        // End air is -70, and level-3 normalization pulls it all the way to the End's target of 5,
        // where the temperature settles within a minute.
        assertEquals(5.0, temperatures().getTemperature(player), 0.01);
    }

    @Test
    void creativeSpectatorAndBypassKeepTheirTemperature() {
        world.setBiome(Biome.ICE_SPIKES);
        Runnable[] skips = {() -> player.setGameMode(GameMode.CREATIVE), () -> player.setGameMode(GameMode.SPECTATOR),
            () -> player.setPermission("realtemp.bypass", true)};
        // Each skip runs for 40 ticks in ice spikes without changing the temperature or sending a
        // bar. It is then undone so the next case starts from survival without bypass.
        for (Runnable skip : skips) {
            skip.run();
            tick(40);
            assertEquals(20.0, temperatures().getTemperature(player));
            assertTrue(player.getActionBars().isEmpty());
            player.setGameMode(GameMode.SURVIVAL);
            player.setPermission("realtemp.bypass", false);
        }
    }

    @Test
    void targetTakesArmourWaterHeatBlocksAndShelter() {
        world.setBiome(Biome.STONY_SHORE);
        assertEquals("20.0", target());
        wear(LEATHER, 0);
        // Leather armour with no normalization adds 12 to the stony-shore target of 20.
        assertEquals("32.0", target());
        player.getInventory().setArmorContents(new ItemStack[4]);

        world.getBlockAt(1, 64, 0).setType(Material.CAMPFIRE);
        world.getBlockAt(1, 64, 0).setBlockData((Campfire) () -> false);
        // An unlit campfire beside the player adds nothing; once lit, it raises the target to
        // 45.0.
        assertEquals("20.0", target());
        world.getBlockAt(1, 64, 0).setBlockData((Campfire) () -> true);
        assertEquals("45.0", target());
        world.getBlockAt(1, 64, 0).setType(Material.AIR);

        world.setStorm(true);
        // Rain takes off 8 and thunder takes off 12 from the base of 20.
        assertEquals("12.0", target());
        world.setThundering(true);
        assertEquals("8.0", target());
        for (int y = 65; y <= 67; y++) world.getBlockAt(0, y, 0).setType(Material.STONE);
        assertEquals("18.0", target()); // -12 thunder, +10 shelter, +0.03 depth

        world.setBiome(Biome.ICE_SPIKES);
        world.setStorm(false);
        world.getBlockAt(0, 64, 0).setType(Material.WATER);
        assertEquals("-17.0", target()); // water at 0 °C against -25 °C air, capped at +8
        // Stepping into the cold water also makes snowflake particles.
        assertTrue(player.getParticles().contains(Particle.SNOWFLAKE));
    }

    @Test
    void zoneEffectsAndDamageOnEachDangerousZonesTimer() {
        // At -30 in the End, the first update applies hypothermia. It gives blindness and 200
        // freeze ticks and deals 3 damage, taking health from 20 to 17. The next hit comes 120
        // ticks later, and setting a new temperature makes the hit come within 40 ticks.
        player.teleport(new Location(end, 0.5, 64, 0.5));
        temperatures().setTemperature(player, -30.0);
        tick(1);
        assertEquals(TemperatureZone.HYPOTHERMIA, temperatures().getPlayerZone(player));
        assertTrue(player.hasPotionEffect(PotionEffectType.BLINDNESS));
        assertEquals(200, player.getFreezeTicks());
        assertEquals(17.0, player.getHealth());
        tick(119);
        assertEquals(17.0, player.getHealth());
        tick(1);
        assertEquals(14.0, player.getHealth());
        temperatures().setTemperature(player, -30.0); // a new temperature starts the timer again
        tick(40);
        assertEquals(11.0, player.getHealth());

        player.teleport(new Location(world, 0.5, 64, 0.5));
        world.setBiome(Biome.SNOWY_PLAINS);
        // At -15 the zone is extreme cold and blindness is taken away. Each hit deals 2: health
        // goes from 11 to 9, stays there for the next 120 ticks, and drops to 7 within 40 more.
        temperatures().setTemperature(player, -15.0);
        tick(40);
        assertEquals(TemperatureZone.EXTREME_COLD, temperatures().getPlayerZone(player));
        assertFalse(player.hasPotionEffect(PotionEffectType.BLINDNESS));
        assertEquals(9.0, player.getHealth());
        tick(120);
        assertEquals(9.0, player.getHealth());
        tick(40);
        assertEquals(7.0, player.getHealth());

        player.teleport(new Location(nether, 0.5, 64, 0.5));
        // At 50 in the nether, heatstroke gives nausea, sets 40 fire ticks and deals 3 damage,
        // taking health from 7 to 4.
        temperatures().setTemperature(player, 50.0);
        tick(40);
        assertEquals(TemperatureZone.HEATSTROKE, temperatures().getPlayerZone(player));
        assertTrue(player.hasPotionEffect(PotionEffectType.NAUSEA));
        assertEquals(40, player.getFireTicks());
        assertEquals(4.0, player.getHealth());

        player.teleport(new Location(world, 0.5, 64, 0.5));
        world.setBiome(Biome.STONY_SHORE);
        temperatures().setTemperature(player, 20.0);
        tick(40);
        // Back in the normal zone the heatstroke's nausea is removed.
        assertFalse(player.hasPotionEffect(PotionEffectType.NAUSEA));
        player.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 1800, 0)); // a potion's, not the zone's
        tick(40);
        assertTrue(player.hasPotionEffect(PotionEffectType.WEAKNESS));
    }

    @Test
    void actionBarShowsTemperatureNormalizationZoneAndDanger() {
        wear(LEATHER, 2);
        tick(1);
        String bar = ChatColor.stripColor(player.getActionBars().get(0));
        // Level-2 armour shows Ⅱ after the temperature, and a normal zone has no ⚠.
        assertTrue(bar.matches("🌡 \\S+°C Ⅱ \\| \\S+"), bar);
        assertFalse(bar.contains("⚠"));
        player.getInventory().setArmorContents(new ItemStack[4]);
        temperatures().setTemperature(player, -30.0);
        player.teleport(new Location(end, 0.5, 64, 0.5));
        tick(20);
        // One update in the End moves -30 by the 2-degree cap toward -70, giving -32.0, and the
        // hypothermia zone adds the warning.
        assertEquals("🌡 -32.0°C | Гипотермия ⚠", ChatColor.stripColor(player.getActionBars().get(1)));
    }

    @Test
    void breathWhenColdAndHypothermiaBurstsButNothingWhenComfortable() {
        world.setBiome(Biome.STONY_SHORE);
        tick(100);
        // At the stony-shore target of about 20 nothing is spawned over 100 ticks.
        assertTrue(player.getParticles().isEmpty());

        player.teleport(new Location(end, 0.5, 64, 0.5));
        temperatures().setTemperature(player, -5.0);
        tick(20);
        // At -5, in the severe-cold zone, only breath clouds appear.
        assertTrue(player.getParticles().contains(Particle.CLOUD));
        assertFalse(player.getParticles().contains(Particle.SNOWFLAKE));
        tick(20 * 10);
        // Falling by up to 2 a second toward -70, the temperature passes -20 within these ten
        // seconds, and hypothermia adds snowflakes.
        assertEquals(TemperatureZone.HYPOTHERMIA, temperatures().getPlayerZone(player));
        assertTrue(player.getParticles().contains(Particle.SNOWFLAKE));
    }
}
