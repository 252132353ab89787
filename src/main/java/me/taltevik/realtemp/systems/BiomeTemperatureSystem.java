/*
 * Computes an air temperature and a water temperature in degrees Celsius for a location. It starts
 * from per-biome base values in two hardcoded tables. In the overworld only, it adds altitude,
 * time-of-day, weather and depth offsets, then clamps the result to a per-dimension range. A biome
 * is resolved by exact key lookup, then by the longest table key contained in its name, then by
 * keyword categories. Physics constants and per-dimension targets come from the plugin config at
 * construction and on reloadConfig. The results feed text reports, a scale of temperature zones,
 * and applyNormalization, which pulls a temperature toward a dimension target.
 */
package me.taltevik.realtemp.systems;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import me.taltevik.realtemp.TermoPlugin;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.configuration.file.FileConfiguration;

public class BiomeTemperatureSystem {

    /**
     * Used only to read the plugin configuration in loadConfig.
     */
    private final TermoPlugin plugin;

    // Базовые температуры
    private double overworldTargetTemp = 21.0;
    /**
     * These targets are read only by applyNormalization, never by calculateTemperature; loadConfig
     * replaces all three initial values with config entries whose defaults are the same numbers.
     */
    private double netherTargetTemp = 30.0;
    private double endTargetTemp = 5.0;

    // Физические константы
    private double altitudeFactor = 0.65;
    /**
     * Full swing between the warmest and coldest hour; the time effect ranges over plus or minus
     * half of it, so 10.0 gives -5..+5.
     */
    private double dailyVariation = 10.0;
    /**
     * Y level at which the altitude effect is zero; below it the effect turns positive.
     */
    private double seaLevel = 62.0;

    // Длинные ключи раньше коротких: при поиске по вхождению побеждает самый точный (lukewarm_ocean, а не warm_ocean)
    private static final Comparator<String> LONGEST_KEY_FIRST =
            Comparator.comparingInt(String::length).reversed().thenComparing(Comparator.naturalOrder());

    // Специфичные температуры для биомов
    private final Map<String, Double> biomeTempCache = new TreeMap<>(LONGEST_KEY_FIRST);

    // Кэш для температур воды в биомах
    private final Map<String, Double> waterTempCache = new TreeMap<>(LONGEST_KEY_FIRST);

    public BiomeTemperatureSystem(TermoPlugin plugin) {
        this.plugin = plugin;
        initTemperatureMaps();
        loadConfig();
    }

    // Публичный метод для получения базовой температуры биома
    public double getBiomeBaseTemperature(Location location) {
        return getBiomeTemperature(location);
    }

    // Публичный метод для получения эффекта высоты
    public double getAltitudeEffectPublic(Location location) {
        return calculateAltitudeEffect(location);
    }

    // Публичный метод для получения эффекта времени суток
    public double getTimeOfDayEffectPublic(World world) {
        // Unlike the private calculateTimeEffect, the method behind this returns 0 outside the
        // overworld.
        return calculateTimeOfDayEffect(world);
    }

    // Публичный метод для получения эффекта погоды
    public double getWeatherEffectPublic(World world) {
        return calculateWeatherEffect(world);
    }

    // Публичный метод для получения подземного эффекта
    public double getUndergroundEffectPublic(Location location) {
        // The location must have a world, since calculateUndergroundEffect calls getWorld()
        // without a null check.
        return calculateUndergroundEffect(location);
    }

    // Публичный метод для получения описания биома
    public String getBiomeDescription(Location location) {
        String biomeKey = getBiomeKey(location.getBlock().getBiome());
        String biomeName = formatBiomeName(biomeKey);
        // The air value includes the overworld offsets and the dimension clamp, while the water
        // value uses its own table and a 0..30 clamp in the overworld.
        double temp = calculateTemperature(location);
        double waterTemp = getWaterTemperature(location);
        return String.format("Биом: %s (Воздух: %.1f°C, Вода: %.1f°C)", biomeName, temp, waterTemp);
    }

    public String formatBiomeName(String biomeKey) {
        // Only the segment after the first colon is kept, so "minecraft:dark_forest" and
        // "dark_forest" both format as "Dark Forest".
        if (biomeKey.contains(":")) {
            biomeKey = biomeKey.split(":")[1];
        }

        String[] parts = biomeKey.split("_");
        StringBuilder result = new StringBuilder();

        for (String part : parts) {
            // Empty segments from leading, trailing or doubled underscores are skipped, so no
            // double spaces appear.
            if (!part.isEmpty()) {
                result.append(Character.toUpperCase(part.charAt(0)))
                        .append(part.substring(1).toLowerCase())
                        .append(" ");
            }
        }

        // Each word is followed by a space, so trim removes the one left after the last word.
        return result.toString().trim();
    }

    // Публичный метод для расчета эффекта времени суток
    public double calculateTimeOfDayEffect(World world) {
        if (world.getEnvironment() != World.Environment.NORMAL) {
            return 0;
        }

        long time = world.getTime();
        // World time in ticks becomes hours on a 0..24 scale, e.g. tick 6000 gives hour 6.0 and
        // tick 18000 gives hour 18.0.
        double hour = (time / 1000.0) % 24.0;

        // Температура максимальна в полдень (6000 тиков), минимальна в полночь (18000 тиков)
        double normalized = Math.cos((hour - 6.0) * Math.PI / 12.0);
        // With dailyVariation 10: hour 6 gives cos(0) = 1 and +5; hour 18 gives cos(pi) = -1 and
        // -5; hour 0 gives cos(-pi/2) = 0 and 0.
        return dailyVariation / 2.0 * normalized;
    }

    // Полный дебаг всех температурных эффектов
    public String getFullDebugInfo(Location location) {
        World world = location.getWorld();
        if (world == null) return "Мир не найден";

        double baseTemp = getBiomeTemperature(location);
        double altitudeEffect = calculateAltitudeEffect(location);
        double timeEffect = calculateTimeOfDayEffect(world);
        double weatherEffect = calculateWeatherEffect(world);
        double undergroundEffect = calculateUndergroundEffect(location);
        double waterTemp = getWaterTemperature(location);
        // calculateTemperature adds the altitude, weather and underground lines only in the
        // overworld and then clamps, so outside the overworld, or at a clamp limit, the printed
        // parts need not sum to the final value.
        double finalTemp = calculateTemperature(location);

        return String.format(
                "=== ДЕБАГ ТЕМПЕРАТУРЫ ===\n" +
                        "Биом: %s\n" +
                        "Базовая температура: %.1f°C\n" +
                        "Эффект высоты: %.1f°C\n" +
                        "Эффект времени суток: %.1f°C\n" +
                        "Эффект погоды: %.1f°C (дождь: %s, гроза: %s)\n" +
                        "Подземный эффект: %.1f°C\n" +
                        "Температура воды: %.1f°C\n" +
                        "Итоговая температура: %.1f°C",
                formatBiomeName(getBiomeKey(location.getBlock().getBiome())),
                baseTemp,
                altitudeEffect,
                timeEffect,
                weatherEffect,
                world.hasStorm(),
                world.isThundering(),
                undergroundEffect,
                waterTemp,
                finalTemp
        );
    }

    /**
     * Fills both lookup tables; reloadConfig clears them and calls this again. The water table
     * covers fewer biomes than the air table, so keys such as sunflower_plains resolve through the
     * substring scan to plains (16).
     */
    private void initTemperatureMaps() {
        // Холодные биомы (ниже 10°C)
        biomeTempCache.put("ice_spikes", -25.0);
        biomeTempCache.put("snowy_plains", -15.0);
        biomeTempCache.put("frozen_peaks", -20.0);
        biomeTempCache.put("jagged_peaks", -18.0);
        biomeTempCache.put("snowy_slopes", -12.0);
        biomeTempCache.put("grove", -8.0);
        biomeTempCache.put("snowy_taiga", -5.0);
        biomeTempCache.put("taiga", 0.0);
        biomeTempCache.put("old_growth_pine_taiga", 2.0);
        biomeTempCache.put("old_growth_spruce_taiga", 1.0);

        // Умеренные биомы (10-25°C)
        biomeTempCache.put("plains", 15.0);
        biomeTempCache.put("sunflower_plains", 16.0);
        biomeTempCache.put("forest", 14.0);
        biomeTempCache.put("flower_forest", 15.0);
        biomeTempCache.put("birch_forest", 13.0);
        biomeTempCache.put("dark_forest", 12.0);
        biomeTempCache.put("meadow", 12.0);
        biomeTempCache.put("cherry_grove", 14.0);

        // Теплые биомы
        biomeTempCache.put("savanna", 25.0);
        biomeTempCache.put("savanna_plateau", 24.0);
        biomeTempCache.put("windswept_savanna", 23.0);
        biomeTempCache.put("desert", 35.0);
        biomeTempCache.put("badlands", 32.0);
        biomeTempCache.put("eroded_badlands", 30.0);
        biomeTempCache.put("wooded_badlands", 28.0);

        // Влажные биомы (джунгли и болота)
        biomeTempCache.put("jungle", 28.0);
        biomeTempCache.put("bamboo_jungle", 27.0);
        biomeTempCache.put("sparse_jungle", 26.0);
        biomeTempCache.put("swamp", 22.0);
        biomeTempCache.put("mangrove_swamp", 24.0);

        // Водные биомы
        biomeTempCache.put("ocean", 10.0);
        biomeTempCache.put("deep_ocean", 4.0);
        biomeTempCache.put("warm_ocean", 25.0);
        biomeTempCache.put("lukewarm_ocean", 20.0);
        biomeTempCache.put("cold_ocean", 2.0);
        biomeTempCache.put("frozen_ocean", -2.0);
        biomeTempCache.put("river", 12.0);
        biomeTempCache.put("frozen_river", -1.0);
        biomeTempCache.put("beach", 18.0);
        biomeTempCache.put("snowy_beach", -3.0);

        // Пещеры
        biomeTempCache.put("dripstone_caves", 10.0);
        biomeTempCache.put("lush_caves", 14.0);
        biomeTempCache.put("deep_dark", 8.0);

        // Ад
        biomeTempCache.put("nether_wastes", 45.0);
        biomeTempCache.put("crimson_forest", 50.0);
        biomeTempCache.put("warped_forest", 40.0);
        biomeTempCache.put("soul_sand_valley", 60.0);
        biomeTempCache.put("basalt_deltas", 80.0);

        // Энд
        biomeTempCache.put("the_end", -70.0);
        biomeTempCache.put("end_highlands", -65.0);
        biomeTempCache.put("end_midlands", -68.0);
        biomeTempCache.put("end_barrens", -72.0);
        biomeTempCache.put("small_end_islands", -75.0);

        // Температуры воды для биомов
        waterTempCache.put("ice_spikes", 0.0);           // Очень холодная
        waterTempCache.put("snowy_plains", 1.0);         // Холод
        waterTempCache.put("frozen_peaks", -1.0);        // Замерзшая
        waterTempCache.put("frozen_ocean", -1.0);        // Замерзший океан
        waterTempCache.put("frozen_river", 0.0);         // Замерзшая река
        waterTempCache.put("snowy_taiga", 2.0);          // Холодная вода
        waterTempCache.put("taiga", 5.0);                // Прохладная вода
        waterTempCache.put("grove", 4.0);                // Холодная вода
        waterTempCache.put("snowy_slopes", 3.0);         // Холодная вода
        waterTempCache.put("cold_ocean", 6.0);           // Холодный океан

        // Умеренные биомы (умеренная вода)
        waterTempCache.put("plains", 16.0);              // Умеренная
        waterTempCache.put("forest", 15.0);              // Умеренная
        waterTempCache.put("birch_forest", 14.0);        // Умеренная
        waterTempCache.put("dark_forest", 13.0);         // Умеренная
        waterTempCache.put("meadow", 12.0);              // Умеренная
        waterTempCache.put("cherry_grove", 14.0);        // Умеренная

        // Водные и тёплые биомы
        waterTempCache.put("ocean", 15.0);               // Умеренный океан
        waterTempCache.put("deep_ocean", 8.0);           // Глубокий океан - холоднее
        waterTempCache.put("river", 12.0);               // Река
        waterTempCache.put("beach", 18.0);               // Пляж
        waterTempCache.put("savanna", 22.0);             // Саванна
        waterTempCache.put("savanna_plateau", 21.0);     // Плато саванны
        waterTempCache.put("badlands", 24.0);            // Бедленды
        waterTempCache.put("desert", 26.0);              // Пустыня
        waterTempCache.put("lukewarm_ocean", 22.0);      // Теплый океан

        // Жаркие биомы (тёплая вода)
        waterTempCache.put("jungle", 28.0);              // Джунгли
        waterTempCache.put("bamboo_jungle", 27.0);       // Бамбуковые джунгли
        waterTempCache.put("mangrove_swamp", 26.0);      // Мангровые болота
        waterTempCache.put("warm_ocean", 28.0);          // Тёплый океан
        waterTempCache.put("swamp", 20.0);               // Болото

        // Ад (очень тёплая вода/лава)
        waterTempCache.put("nether_wastes", 85.0);       // Пустошь ада
        waterTempCache.put("crimson_forest", 80.0);      // Алый лес
        waterTempCache.put("warped_forest", 75.0);       // Искажённый лес
        waterTempCache.put("basalt_deltas", 90.0);       // Базальтовые дельты
        waterTempCache.put("soul_sand_valley", 70.0);    // Долина песка душ

        // Энд (холодная вода)
        waterTempCache.put("the_end", -5.0);             // Край
        waterTempCache.put("end_highlands", -4.0);       // Возвышенности
        waterTempCache.put("end_midlands", -5.0);        // Срединные земли
        waterTempCache.put("end_barrens", -6.0);         // Бесплодные земли
        waterTempCache.put("small_end_islands", -7.0);   // Маленькие острова
    }

    private void loadConfig() {
        FileConfiguration config = plugin.getConfig();

        // Загружаем физические константы
        altitudeFactor = config.getDouble("physics.altitude-factor", 0.65);
        dailyVariation = config.getDouble("physics.daily-variation", 10.0);
        seaLevel = config.getDouble("physics.sea-level", 62.0);

        // Загружаем целевые температуры для зачарования нормализации
        overworldTargetTemp = config.getDouble("normalization-enchantment.target-temperatures.overworld", 21.0);
        netherTargetTemp = config.getDouble("normalization-enchantment.target-temperatures.nether", 30.0);
        endTargetTemp = config.getDouble("normalization-enchantment.target-temperatures.end", 5.0);
    }

    public double calculateTemperature(Location location) {
        World world = location.getWorld();
        // A location without a world gets 20 directly, without any dimension clamp.
        if (world == null) return 20.0;

        double baseTemp = getBiomeTemperature(location);

        // Применяем Minecraft-специфичные эффекты
        if (world.getEnvironment() == World.Environment.NORMAL) {
            // Worked example in a desert (35) at Y 62, tick 6000, clear sky, at the surface: 35 +
            // 0 + 5 + 0 + 0 = 40, inside the overworld clamp.
            baseTemp += calculateAltitudeEffect(location);
            baseTemp += calculateTimeEffect(world);
            baseTemp += calculateWeatherEffect(world);
            baseTemp += calculateUndergroundEffect(location);
        }

        // Outside the overworld the biome value is only clamped, so a Nether biome missing from
        // the table falls back to 20 and is raised to the Nether floor of 40.
        return clampTemperature(baseTemp, world.getEnvironment());
    }

    private double getBiomeTemperature(Location location) {
        String biomeKey = getBiomeKey(location.getBlock().getBiome());

        // Сначала точное совпадение, затем по вхождению самого длинного ключа
        Double exact = biomeTempCache.get(biomeKey);
        // The fast path; the scan below would reach the same entry, because no longer key can be
        // contained in a shorter or equal-length name except the name itself.
        if (exact != null) {
            return exact;
        }
        // Iteration follows the longest-first comparator, so a name like deep_cold_ocean matches
        // cold_ocean (2.0) before the shorter ocean (10.0).
        for (Map.Entry<String, Double> entry : biomeTempCache.entrySet()) {
            if (biomeKey.contains(entry.getKey())) {
                return entry.getValue();
            }
        }

        // Определяем по категории
        if (biomeKey.contains("snow") || biomeKey.contains("ice") || biomeKey.contains("frozen")) {
            // Keyword categories are reached only when no table key appears anywhere in the name.
            return -10.0;
        } else if (biomeKey.contains("desert") || biomeKey.contains("badlands")) {
            return 35.0;
        } else if (biomeKey.contains("jungle") || biomeKey.contains("bamboo")) {
            return 28.0;
        }

        // Default for names matching no key and no keyword, e.g. windswept_hills.
        return 20.0;
    }

    public double getWaterTemperature(Location location) {
        World world = location.getWorld();
        // Same null-world guard as calculateTemperature, but with the water default of 15.
        if (world == null) return 15.0;

        String biomeKey = getBiomeKey(location.getBlock().getBiome());

        // Сначала точное совпадение, затем по вхождению самого длинного ключа
        Double exact = waterTempCache.get(biomeKey);
        if (exact != null) {
            // The exact-match and substring branches apply the same overworld-only 0..30 clamp; a
            // change to one range should be made in both.
            if (world.getEnvironment() == World.Environment.NORMAL) {
                return Math.max(0, Math.min(30, exact));
            }
            return exact;
        }
        // Longest keys are tried first, as in getBiomeTemperature.
        for (Map.Entry<String, Double> entry : waterTempCache.entrySet()) {
            if (biomeKey.contains(entry.getKey())) {
                double temp = entry.getValue();

                // В обычном мире температура воды ограничена диапазоном 0..30°C
                if (world.getEnvironment() == World.Environment.NORMAL) {
                    return Math.max(0, Math.min(30, temp));
                }

                return temp;
            }
        }

        // Если не нашли в кэше, определяем по измерению Minecraft
        if (world.getEnvironment() == World.Environment.NETHER) {
            // A Nether or End name that is absent from the water table gets a fixed per-dimension
            // value instead of the generic 15.
            return 85.0; // Горячая вода в Аду
        } else if (world.getEnvironment() == World.Environment.THE_END) {
            return -5.0; // Холодная вода в Эндер-мире
        }

        return 15.0; // Температура по умолчанию
    }

    public double calculateAltitudeEffect(Location location) {
        // Example with the defaults: Y 162 is 100 above sea level, giving -100 * 0.0065 = -0.65; Y
        // 12 gives +0.325.
        double heightAboveSea = location.getY() - seaLevel;
        return -heightAboveSea * (altitudeFactor / 100.0);
    }

    private double calculateTimeEffect(World world) {
        long time = world.getTime();
        double hour = (time / 1000.0) % 24.0;

        // Температура максимальна в полдень (6000 тиков), минимальна в полночь (18000 тиков)
        double normalized = Math.cos((hour - 6.0) * Math.PI / 12.0);
        return dailyVariation / 2.0 * normalized;
    }

    public double calculateWeatherEffect(World world) {
        // A storm costs 8 degrees and thunder 12; isThundering is read only while a storm is
        // active.
        if (!world.hasStorm()) return 0;
        return world.isThundering() ? -12.0 : -8.0;
    }

    public double calculateUndergroundEffect(Location location) {
        // The location must have a world, since getWorld() is dereferenced here without a null
        // check.
        int surfaceY = location.getWorld().getHighestBlockYAt(location);
        // A point at or above the highest block column counts as open air and adds nothing.
        if (location.getY() >= surfaceY) return 0;

        double depth = surfaceY - location.getY();
        // Depth warms by 0.01 per block, e.g. Y 20 under a surface at 70 gives 50 * 0.01 = +0.5.
        return depth * 0.01;
    }

    public double applyNormalization(double currentTemp, Location location, int level) {
        // Zero or negative levels leave the temperature as it is; any level above 3 also leaves it
        // unchanged, through the 0.0 factor below.
        if (level <= 0) return currentTemp;

        World world = location.getWorld();
        if (world == null) return currentTemp;

        double targetTemp;
        // Only the Nether and End have their own targets; the overworld and any other environment
        // use overworldTargetTemp.
        switch (world.getEnvironment()) {
            case NETHER -> targetTemp = netherTargetTemp;
            case THE_END -> targetTemp = endTargetTemp;
            default -> targetTemp = overworldTargetTemp;
        }

        // Сдвигаем температуру к целевой на долю, зависящую от уровня
        double factor = getNormalizationFactor(level);
        // Linear pull toward the target, e.g. 40 with target 21 at level 2 gives 40 + (21 - 40) *
        // 0.75 = 25.75; level 3 returns the target exactly.
        return currentTemp + (targetTemp - currentTemp) * factor;
    }

    private double getNormalizationFactor(int level) {
        return switch (level) {
            case 1 -> 0.35;  // I уровень - 35% к целевой
            case 2 -> 0.75;  // II уровень - 75% к целевой
            case 3 -> 1.0;   // III уровень - полная нормализация
            default -> 0.0;
        };
    }

    private double clampTemperature(double temp, World.Environment dimension) {
        return switch (dimension) {
            // Ranges: Nether 40..120, End -100..-50, everything else -60..50, so the End biome
            // values from -75 to -65 pass through unchanged.
            case NETHER -> Math.max(40, Math.min(120, temp));
            case THE_END -> Math.max(-100, Math.min(-50, temp));
            default -> Math.max(-60, Math.min(50, temp));
        };
    }

    private String getBiomeKey(Biome biome) {
        try {
            // Takes the key part of the namespaced key without its namespace, lower-cased, to
            // match the table keys.
            return biome.getKey().getKey().toLowerCase();
        } catch (Exception e) {
            // If the key lookup throws, the biome's string form is used instead, lower-cased.
            return biome.toString().toLowerCase();
        }
    }

    public TemperatureZone getTemperatureZone(double temp) {
        // Thresholds are tested from hottest down, so each zone covers a half-open band, e.g. 12
        // is CHILLY and -15 is EXTREME_COLD; a NaN fails every test and lands on HYPOTHERMIA.
        if (temp >= 45) return TemperatureZone.HEATSTROKE;
        if (temp >= 40) return TemperatureZone.EXTREME_HEAT;
        if (temp >= 35) return TemperatureZone.VERY_HOT;
        if (temp >= 30) return TemperatureZone.HOT;
        if (temp >= 25) return TemperatureZone.WARM;
        if (temp >= 20) return TemperatureZone.NORMAL;
        if (temp >= 15) return TemperatureZone.CHILLY;
        // Both the 15..20 and the 10..15 bands map to CHILLY.
        if (temp >= 10) return TemperatureZone.CHILLY;
        if (temp >= 5) return TemperatureZone.COLD;
        if (temp >= 0) return TemperatureZone.FREEZING;
        if (temp >= -10) return TemperatureZone.SEVERE_COLD;
        if (temp >= -20) return TemperatureZone.EXTREME_COLD;
        return TemperatureZone.HYPOTHERMIA;
    }

    public void reloadConfig() {
        // The tables are rebuilt from the hardcoded values and the constants are reread from
        // whatever plugin.getConfig() returns at this moment.
        biomeTempCache.clear();
        waterTempCache.clear();
        initTemperatureMaps();
        loadConfig();
    }

    // Температурные зоны, от самой холодной к самой жаркой
    public enum TemperatureZone {
        /**
         * isCold and isHot compare ordinals, so these constants must stay ordered from coldest to
         * hottest; inserting or reordering entries changes which zones those methods report.
         */
        HYPOTHERMIA("Гипотермия", ChatColor.DARK_PURPLE, "❄❄❄"),
        EXTREME_COLD("Экстремальный холод", ChatColor.DARK_BLUE, "❄❄"),
        SEVERE_COLD("Сильный мороз", ChatColor.BLUE, "❄❄"),
        FREEZING("Мороз", ChatColor.AQUA, "❄"),
        COLD("Холодно", ChatColor.DARK_AQUA, "☃"),
        CHILLY("Прохладно", ChatColor.GREEN, "☁"),
        NORMAL("Нормально", ChatColor.DARK_GREEN, "☀"),
        WARM("Тепло", ChatColor.YELLOW, "☀"),
        HOT("Жарко", ChatColor.GOLD, "☀"),
        VERY_HOT("Очень жарко", ChatColor.RED, "♨"),
        EXTREME_HEAT("Экстремальная жара", ChatColor.DARK_RED, "♨♨"),
        HEATSTROKE("Тепловой удар", ChatColor.DARK_RED, "🔥");

        private final String displayName;
        private final ChatColor color;
        private final String icon;

        TemperatureZone(String displayName, ChatColor color, String icon) {
            this.displayName = displayName;
            this.color = color;
            this.icon = icon;
        }

        public String getDisplayName() { return displayName; }
        public ChatColor getColor() { return color; }
        public String getIcon() { return icon; }
        /**
         * Four zones count as dangerous: the two coldest and the two hottest.
         */
        public boolean isDangerous() {
            return this == HYPOTHERMIA || this == EXTREME_COLD ||
                    this == EXTREME_HEAT || this == HEATSTROKE;
        }
        /**
         * Cold covers HYPOTHERMIA through FREEZING, and hot covers VERY_HOT through HEATSTROKE,
         * both by declaration order.
         */
        public boolean isCold() { return this.ordinal() <= FREEZING.ordinal(); }
        public boolean isHot() { return this.ordinal() >= VERY_HOT.ordinal(); }
    }
}
