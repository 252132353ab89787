/*
 * Checks the biome temperature system directly. It covers the zone thresholds, the air temperature
 * from biome base, height, time, weather and cover with its per-world limits, armour normalization
 * toward each world's target, and water temperature by biome and world.
 */
package me.taltevik.realtemp.systems;

import static org.junit.jupiter.api.Assertions.assertEquals;

import me.taltevik.realtemp.PluginTestBase;
import me.taltevik.realtemp.systems.BiomeTemperatureSystem.TemperatureZone;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.junit.jupiter.api.Test;

class BiomeTemperatureSystemTest extends PluginTestBase {

    private BiomeTemperatureSystem biomes() {
        return plugin.getBiomeSystem();
    }

    /**
     * Sets the biome across the whole world and returns the computed air temperature at x and z
     * 0.5 and the given height.
     */
    private double air(World in, Biome biome, double y) {
        in.setBiome(biome);
        return biomes().calculateTemperature(new Location(in, 0.5, y, 0.5));
    }

    private double water(World in, Biome biome) {
        in.setBiome(biome);
        return biomes().getWaterTemperature(new Location(in, 0.5, 64, 0.5));
    }

    @Test
    void zonesChangeAtTheirEdges() {
        // Each edge value belongs to the warmer zone, and 0.01 below it belongs to the next colder
        // one: 20 is normal and 19.99 is chilly. Below -20 is hypothermia. So the chilly zone
        // covers 15 as well.
        double[] edges = {45, 40, 35, 30, 25, 20, 10, 5, 0, -10, -20};
        TemperatureZone[] at = {TemperatureZone.HEATSTROKE, TemperatureZone.EXTREME_HEAT, TemperatureZone.VERY_HOT,
            TemperatureZone.HOT, TemperatureZone.WARM, TemperatureZone.NORMAL, TemperatureZone.CHILLY, TemperatureZone.COLD,
            TemperatureZone.FREEZING, TemperatureZone.SEVERE_COLD, TemperatureZone.EXTREME_COLD};
        for (int i = 0; i < edges.length; i++) {
            assertEquals(at[i], biomes().getTemperatureZone(edges[i]));
            assertEquals(i + 1 < at.length ? at[i + 1] : TemperatureZone.HYPOTHERMIA, biomes().getTemperatureZone(edges[i] - 0.01));
        }
        assertEquals(TemperatureZone.CHILLY, biomes().getTemperatureZone(15));
    }

    @Test
    void airTemperatureAddsHeightTimeWeatherAndDepthThenClampsPerWorld() {
        assertEquals(15.0, air(world, Biome.PLAINS, 62), 1e-9);
        // 100 blocks above y 62 cost 0.65: 15 - 0.65 = 14.35.
        assertEquals(14.35, air(world, Biome.PLAINS, 162), 1e-9);
        assertEquals(14.0, air(world, Biome.WINDSWEPT_FOREST, 62), 1e-9);
        assertEquals(20.0, air(world, Biome.STONY_SHORE, 62), 1e-9);
        assertEquals(20.0, air(world, Biome.DEEP_LUKEWARM_OCEAN, 62), 1e-9); // lukewarm_ocean, not warm_ocean
        world.setTime(6000);
        // Time 6000 adds 5 and time 18000 takes off 5. Rain takes off 8 (15 to 7) and thunder
        // takes off 12 (15 to 3).
        assertEquals(20.0, air(world, Biome.PLAINS, 62), 1e-9);
        world.setTime(18000);
        assertEquals(10.0, air(world, Biome.PLAINS, 62), 1e-9);
        world.setTime(0);
        world.setStorm(true);
        assertEquals(7.0, air(world, Biome.PLAINS, 62), 1e-9);
        world.setThundering(true);
        assertEquals(3.0, air(world, Biome.PLAINS, 62), 1e-9);
        world.setStorm(false);
        world.getBlockAt(0, 100, 0).setType(Material.STONE);
        // With clear weather, cover adds only 0.01 per block between the location and the stone:
        // (100 - 62) × 0.01 = 0.38.
        assertEquals(15.38, air(world, Biome.PLAINS, 62), 1e-9);

        // Results are kept within each world's range. Ice spikes high up stop at -60 in the
        // overworld. The nether gives 45 at nether wastes and 40 even for snowy plains. The End
        // gives -70 for its own biome and -50 for plains.
        assertEquals(-60.0, air(world, Biome.ICE_SPIKES, 6000), 1e-9);
        assertEquals(45.0, air(nether, Biome.NETHER_WASTES, 200), 1e-9);
        assertEquals(40.0, air(nether, Biome.SNOWY_PLAINS, 62), 1e-9);
        assertEquals(-70.0, air(end, Biome.THE_END, 62), 1e-9);
        assertEquals(-50.0, air(end, Biome.PLAINS, 62), 1e-9);
    }

    @Test
    void normalizationMovesTowardsEachWorldsTargetByLevel() {
        Location overworld = new Location(world, 0, 64, 0);
        // Level 0 leaves the value as it is. Levels 1, 2 and 3 pull 35%, 75% and 100% of the way
        // to the world's target: 21 in the overworld, 30 in the nether and 5 in the End. For
        // example, -9 + 0.35 × 30 = 1.5, -9 + 0.75 × 30 = 13.5, and -70 + 0.35 × 75 = -43.75.
        assertEquals(-9.0, biomes().applyNormalization(-9.0, overworld, 0), 1e-9);
        assertEquals(1.5, biomes().applyNormalization(-9.0, overworld, 1), 1e-9);
        assertEquals(13.5, biomes().applyNormalization(-9.0, overworld, 2), 1e-9);
        assertEquals(21.0, biomes().applyNormalization(-9.0, overworld, 3), 1e-9);
        assertEquals(30.0, biomes().applyNormalization(60.0, new Location(nether, 0, 64, 0), 3), 1e-9);
        assertEquals(-43.75, biomes().applyNormalization(-70.0, new Location(end, 0, 64, 0), 1), 1e-9);
    }

    @Test
    void waterTemperatureFromTheTableByKeyAndWithinZeroToThirtyInTheOverworld() {
        // Overworld water comes from the table by biome and is kept between 0 and 30, so nether
        // wastes in the overworld gives 30. The nether gives 85 for every biome and the End gives
        // -5.
        assertEquals(16.0, water(world, Biome.PLAINS));
        assertEquals(15.0, water(world, Biome.WINDSWEPT_FOREST));
        assertEquals(30.0, water(world, Biome.NETHER_WASTES));
        assertEquals(15.0, water(world, Biome.STONY_SHORE));
        assertEquals(22.0, water(world, Biome.DEEP_LUKEWARM_OCEAN));
        assertEquals(85.0, water(nether, Biome.NETHER_WASTES));
        assertEquals(85.0, water(nether, Biome.STONY_SHORE));
        assertEquals(-5.0, water(end, Biome.STONY_SHORE));
    }
}
