/*
 * Keeps a simulated body temperature for each online player in memory and drives it with three
 * repeating Bukkit tasks. One task runs every second and moves each player's temperature a
 * fraction of the way toward a target. The target is the biome temperature plus offsets from
 * water, worn armor, nearby blocks and storm shelter. A second task runs every two seconds and
 * applies potion effects, freezing or burning, and periodic damage based on the player's cached
 * zone. A third task runs every second and shows the reading in the action bar. All three share
 * the UUID-keyed maps, so the zone the effect and display tasks read is whatever the last
 * temperature update stored.
 */
package me.taltevik.realtemp.managers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.taltevik.realtemp.TermoPlugin;
import me.taltevik.realtemp.systems.BiomeTemperatureSystem;
import me.taltevik.realtemp.utils.PlayerEffects;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Campfire;
import org.bukkit.block.data.type.Furnace;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Менеджер температуры игроков
 */
public class TemperatureManager {

    /**
     * Supplies the config for every settings lookup and owns the scheduled tasks.
     */
    private final TermoPlugin plugin;
    private final BiomeTemperatureSystem biomeSystem;
    private final EnchantmentManager enchantmentManager;
    private final PlayerEffects playerEffects;

    /**
     * Players with no entry are read as 20.0 by getTemperature. Entries are written by the update
     * task, setTemperature and resetTemperature, and are never removed here.
     */
    private final Map<UUID, Double> playerTemperatures = new HashMap<>();
    /**
     * Cached zone for each player, recomputed from the temperature on every write to
     * playerTemperatures, so the two maps stay in step. A missing entry reads as NORMAL.
     */
    private final Map<UUID, BiomeTemperatureSystem.TemperatureZone> playerZones = new HashMap<>();
    // Эффекты, наложенные самим плагином (эффекты зелий и мобов не трогаем)
    private final Map<UUID, Set<PotionEffectType>> appliedEffects = new HashMap<>();

    // Таймеры задач
    private BukkitTask updateTask;
    private BukkitTask effectTask;
    private BukkitTask displayTask;

    // Настройки конфига
    private double changeRate = 0.15;
    private boolean metricSystem = true;

    /**
     * Reads the config settings at construction, so changeRate is set before any task is started.
     */
    public TemperatureManager(TermoPlugin plugin,
                              BiomeTemperatureSystem biomeSystem,
                              EnchantmentManager enchantmentManager) {
        this.plugin = plugin;
        this.biomeSystem = biomeSystem;
        this.enchantmentManager = enchantmentManager;
        this.playerEffects = new PlayerEffects(plugin);
        loadConfig();
    }

    public TermoPlugin getPlugin() {
        return plugin;
    }

    /**
     * Missing keys fall back to a change rate of 0.15 and metric display on.
     */
    private void loadConfig() {
        this.changeRate = plugin.getConfig().getDouble("settings.change-rate", 0.15);
        this.metricSystem = plugin.getConfig().getBoolean("settings.metric-system", true);
    }

    /**
     * Cancelling first means a repeated call, for example after a reload, replaces the running
     * tasks instead of scheduling a second copy. Each task starts with no delay. The update and
     * display tasks repeat every 20 ticks and the effect task every 40 ticks, all on the server
     * main thread.
     */
    public void startTemperatureTasks() {
        stopAllTasks();

        // Задача обновления температуры (каждую секунду)
        updateTask = new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    if (shouldSkipPlayer(player)) continue;
                    updatePlayerTemperature(player);
                }
            }
        }.runTaskTimer(plugin, 0L, 20L);

        // Задача применения эффектов (каждые 2 секунды)
        effectTask = new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    if (shouldSkipPlayer(player)) continue;
                    applyTemperatureEffects(player);
                    checkExtremeConditions(player);
                }
            }
        }.runTaskTimer(plugin, 0L, 40L);

        // Задача обновления отображения (каждую секунду)
        displayTask = new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    if (shouldSkipPlayer(player)) continue;
                    updatePlayerDisplay(player);
                }
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }

    /**
     * Skipped players keep their stored temperature and zone unchanged until they stop matching
     * these conditions.
     */
    private boolean shouldSkipPlayer(Player player) {
        return player.hasPermission("realtemp.bypass") ||
                player.getGameMode() == GameMode.CREATIVE ||
                player.getGameMode() == GameMode.SPECTATOR;
    }

    /**
     * Each tick moves 15% (changeRate) of the gap toward the target, capped at 2 degrees per
     * update. From 20.0 toward a target of 24, the gap is 4 and the change is 0.6, giving 20.6.
     * Toward a target of 40, 20 × 0.15 = 3.0 is clamped to 2.0, giving 22.0.
     */
    public void updatePlayerTemperature(Player player) {
        double currentTemp = getTemperature(player);
        double targetTemp = calculateTargetTemperature(player);

        int normLevel = getNormalizationLevel(player);
        if (normLevel > 0) {
            // Normalization adjusts the target, not the current value, so the smoothing below
            // still applies to its result.
            targetTemp = biomeSystem.applyNormalization(targetTemp, player.getLocation(), normLevel);
        }

        // Плавное изменение
        double difference = targetTemp - currentTemp;
        double change = difference * changeRate;

        change = Math.max(-2.0, Math.min(2.0, change));
        double newTemp = currentTemp + change;

        playerTemperatures.put(player.getUniqueId(), newTemp);

        BiomeTemperatureSystem.TemperatureZone zone = biomeSystem.getTemperatureZone(newTemp);
        playerZones.put(player.getUniqueId(), zone);
    }

    /**
     * Получить текущий эффект от блоков вокруг игрока
     */
    public double getBlockEffect(Player player) {
        return calculateBlockEffect(player);
    }

    /**
     * The offsets are summed with no overall clamp; each helper bounds its own term, except armor
     * and shelter, which are bounded by their fixed step sizes. The armor term reads the current
     * stored temperature, so it feeds back on the player's state.
     */
    private double calculateTargetTemperature(Player player) {
        Location loc = player.getLocation();
        double environmentTemp = biomeSystem.calculateTemperature(loc);

        double waterEffect = calculateWaterEffect(player, loc);
        double armorEffect = calculateArmorEffect(player);
        double blockEffect = calculateBlockEffect(player);
        double shelterEffect = calculateShelterEffect(player);

        return environmentTemp + waterEffect + armorEffect + blockEffect + shelterEffect;
    }

    /**
     * Эффект от воды с визуальными эффектами
     */
    private double calculateWaterEffect(Player player, Location location) {
        // Returns zero when the player is out of water, so the water temperature lookup and
        // particles are skipped.
        if (!player.isInWater()) return 0.0;

        double waterTemp = biomeSystem.getWaterTemperature(location);

        // Защита от слишком экстремальных значений в мире
        World world = location.getWorld();
        // Only in the overworld is water bounded to 0–30 °C; other environments keep the raw
        // value.
        if (world != null && world.getEnvironment() == World.Environment.NORMAL) {
            waterTemp = Math.max(0, Math.min(30, waterTemp));
        }

        double environmentTemp = biomeSystem.calculateTemperature(location);

        double waterInfluence = 0.7;
        // Pulls the target toward the water temperature by 70% of the difference, bounded to ±8.
        // For example, water at 10 in a 25 °C biome gives (10 − 25) × 0.7 = −10.5, which is
        // clamped to −8.0.
        double effect = (waterTemp - environmentTemp) * waterInfluence;
        effect = Math.max(-8.0, Math.min(8.0, effect));

        logWaterEffect(player, waterTemp, environmentTemp, effect);
        spawnWaterParticles(player, waterTemp);

        return effect;
    }

    /**
     * Эффект от брони
     */
    private double calculateArmorEffect(Player player) {
        // Each worn piece adds its own amount, so four leather pieces give +12, or +8 once the
        // player is above 25 °C.
        PlayerInventory inv = player.getInventory();
        double effect = 0.0;
        double playerTemp = getTemperature(player);

        for (ItemStack armor : inv.getArmorContents()) {
            if (armor == null) continue;

            // Matching is by substring of the lowercased material name, so golden pieces fall
            // under "gold". Any piece that matches none of the branches adds nothing.
            String matName = armor.getType().name().toLowerCase();

            if (matName.contains("leather")) {
                effect += 3.0;
                if (playerTemp > 25) effect -= 1.0;
            } else if (matName.contains("chainmail") || matName.contains("iron")) {
                if (playerTemp < 0) effect -= 2.0;
                else if (playerTemp > 30) effect += 2.0;
            } else if (matName.contains("gold")) {
                effect += 1.0;
                if (playerTemp > 20) effect += 2.0;
            } else if (matName.contains("diamond")) {
                if (playerTemp < 0) effect += 1.0;
                if (playerTemp > 30) effect -= 1.0;
            } else if (matName.contains("netherite")) {
                effect -= 2.0;
                if (playerTemp > 30) effect -= 3.0;
            }
        }
        return effect;
    }

    /**
     * Эффект от блоков с полной отладкой
     */
    private double calculateBlockEffect(Player player) {
        Location loc = player.getLocation();
        double effect = 0.0;

        // Проверяем, включена ли отладка
        boolean debug = plugin.getConfig().getBoolean("settings.debug-mode", false);

        // Радиус сканирования
        int scanRadius = 5;

        // Scans 11 × 6 × 11 = 726 blocks around the player's position: 5 blocks horizontally in
        // each direction, 2 below and 3 above. Each block's contribution is divided by its
        // straight-line distance.
        for (int x = -scanRadius; x <= scanRadius; x++) {
            for (int y = -2; y <= 3; y++) {
                for (int z = -scanRadius; z <= scanRadius; z++) {
                    Location blockLoc = loc.clone().add(x, y, z);
                    Block block = blockLoc.getBlock();
                    Material type = block.getType();

                    // Расстояние с минимальным значением
                    double distance = Math.sqrt(x * x + y * y + z * z);
                    // Only the player's own block has distance zero; using 0.5 doubles its weight,
                    // so lava there gives 60 / 0.5 = 120 before the final clamp.
                    if (distance == 0) distance = 0.5;

                    // Lets the debug line below report only blocks that changed the running total.
                    double prevEffect = effect; // запоминаем эффект до этого блока

                    // === ГОРЯЧИЕ БЛОКИ ===
                    if (type == Material.LAVA || type == Material.LAVA_CAULDRON) {
                        effect += 60.0 / distance;
                    }
                    else if (type == Material.FIRE || type == Material.SOUL_FIRE) {
                        effect += 30.0 / distance;
                    }
                    else if (type == Material.CAMPFIRE) {
                        // Only a lit campfire adds heat. A failure reading the block data is
                        // logged in debug mode and otherwise ignored, leaving the total unchanged.
                        try {
                            BlockData blockData = block.getBlockData();
                            if (blockData instanceof Campfire) {
                                Campfire campfire = (Campfire) blockData;
                                if (campfire.isLit()) {
                                    effect += 25.0 / distance;
                                }
                            }
                        } catch (Exception e) {
                            if (debug) {
                                plugin.getLogger().warning("[BlockEffect] Campfire error: " + e.getMessage());
                            }
                        }
                    }
                    else if (type == Material.FURNACE || type == Material.BLAST_FURNACE || type == Material.SMOKER) {
                        // Counts furnaces, blast furnaces and smokers only when their data reports
                        // them as lit. A torch at distance 2 adds 10 / 2 = 5 for comparison.
                        try {
                            BlockData blockData = block.getBlockData();
                            if (blockData instanceof Furnace) {
                                Furnace furnace = (Furnace) blockData;
                                if (furnace.isLit()) {
                                    effect += 20.0 / distance;
                                }
                            }
                        } catch (Exception e) {
                            if (debug) {
                                plugin.getLogger().warning("[BlockEffect] Furnace error: " + e.getMessage());
                            }
                        }
                    }
                    else if (type == Material.MAGMA_BLOCK) {
                        effect += 15.0 / distance;
                    }
                    // === ИСТОЧНИКИ СВЕТА ===
                    else if (type == Material.TORCH || type == Material.WALL_TORCH) {
                        effect += 10.0 / distance;
                    }
                    else if (type == Material.SOUL_TORCH || type == Material.SOUL_WALL_TORCH) {
                        effect += 8.0 / distance;
                    }
                    else if (type == Material.LANTERN || type == Material.JACK_O_LANTERN) {
                        effect += 5.0 / distance;
                    }
                    else if (type == Material.SOUL_LANTERN) {
                        effect += 4.0 / distance;
                    }
                    // === ХОЛОДНЫЕ БЛОКИ ===
                    else if (type == Material.POWDER_SNOW) {
                        // Powder snow is the only block in the scan that cools; the walls of snow
                        // or ice add nothing.
                        effect -= 5.0 / distance;
                    }

                    // Отладка для найденных блоков (только если они дали эффект)
                    if (debug && effect != prevEffect) {
                        plugin.getLogger().info(String.format(
                                "[BlockEffect] +%d,%d,%d dist=%.1f type=%s delta=%.1f total=%.1f",
                                x, y, z, distance, type.name(), effect - prevEffect, effect
                        ));
                    }
                }
            }
        }

        // Итоговая отладка с информацией о биоме
        if (debug) {
            plugin.getLogger().info("[BlockEffect] FINAL: " + String.format(
                    "%.1f (player at %d, %d, %d, biome=%s)",
                    effect,
                    loc.getBlockX(),
                    loc.getBlockY(),
                    loc.getBlockZ(),
                    loc.getBlock().getBiome().getKey().getKey()
            ));
        }

        // The sum is bounded to between −30 and +50, so many heat sources cannot push the target
        // without limit.
        return Math.max(-30, Math.min(50, effect));
    }

    /**
     * Эффект от укрытия
     */
    private double calculateShelterEffect(Player player) {
        World world = player.getWorld();
        // Shelter only matters during a storm; in clear weather this returns zero without
        // scanning.
        if (!world.hasStorm()) return 0.0;

        Location loc = player.getLocation();
        int solidBlocks = 0;

        // Checks the five blocks straight above the player's head column, not the area around it.
        for (int y = 1; y <= 5; y++) {
            if (loc.clone().add(0, y, 0).getBlock().getType().isSolid()) {
                solidBlocks++;
            }
        }

        // At least three solid blocks of the five count as shelter, giving +6, or +10 while
        // thundering.
        if (solidBlocks >= 3) {
            return world.isThundering() ? 10.0 : 6.0;
        }
        return 0.0;
    }

    /**
     * Получить уровень нормализации игрока
     */
    public int getNormalizationLevel(Player player) {
        // With no enchantment manager the level is 0, which callers treat as no normalization.
        if (enchantmentManager == null) return 0;
        return enchantmentManager.getPlayerNormalizationLevel(player);
    }

    private void logWaterEffect(Player player, double waterTemp, double playerTemp, double effect) {
        // The second value logged is the biome temperature passed in by calculateWaterEffect.
        if (plugin.getConfig().getBoolean("settings.debug-mode", false)) {
            plugin.getLogger().info(String.format(
                    "[ВОДА] %s | Вода=%.1f°C | Игрок=%.1f°C | Разница=%.1f°C | Эффект=%.2f°C",
                    player.getName(), waterTemp, playerTemp, waterTemp - playerTemp, effect
            ));
        }
    }

    private void spawnWaterParticles(Player player, double waterTemp) {
        Location loc = player.getLocation().add(0, 1, 0);

        // Particles are sent only to this player. Cold water (≤5) shows snowflakes on every
        // update, while warm water (≥25) shows a cloud on about 10% of calls.
        if (waterTemp <= 5) {
            player.spawnParticle(Particle.SNOWFLAKE, loc, 2, 0.2, 0.3, 0.2, 0);
        } else if (waterTemp >= 25) {
            if (Math.random() < 0.1) {
                player.spawnParticle(Particle.CLOUD, loc, 1, 0.1, 0.2, 0.1, 0.01);
            }
        }
    }

    /**
     * True as soon as any of the five blocks above the player is solid.
     */
    private boolean hasShelter(Player player) {
        Location loc = player.getLocation();
        for (int y = 1; y <= 5; y++) {
            if (loc.clone().add(0, y, 0).getBlock().getType().isSolid()) {
                return true;
            }
        }
        return false;
    }

    // ============ ЭФФЕКТЫ ============

    private void applyTemperatureEffects(Player player) {
        BiomeTemperatureSystem.TemperatureZone zone = getPlayerZone(player);

        // Effects this class added last cycle are removed first, so the snapshot taken next holds
        // only effects from other sources, such as potions or mobs.
        clearTemperatureEffects(player);
        Set<PotionEffectType> otherEffects = getActiveEffectTypes(player);

        // NORMAL and any zone not listed fall to the default branch and get no effects, so leaving
        // a bad zone simply lets the clear above take them away.
        switch(zone) {
            case HYPOTHERMIA:
                applyHypothermiaEffects(player);
                break;
            case EXTREME_COLD:
            case SEVERE_COLD:
                applySevereColdEffects(player);
                break;
            case FREEZING:
            case COLD:
                applyColdEffects(player);
                break;
            case CHILLY:
                applyChillyEffects(player);
                break;
            case VERY_HOT:
                applyVeryHotEffects(player);
                break;
            case EXTREME_HEAT:
            case HEATSTROKE:
                applyExtremeHeatEffects(player);
                break;
            case HOT:
                applyHotEffects(player);
                break;
            default:
                break;
        }

        // Records only effect types that were not already active before this cycle. A type the
        // player already had from another source is never recorded, so it is never stripped by
        // clearTemperatureEffects.
        Set<PotionEffectType> applied = getActiveEffectTypes(player);
        applied.removeAll(otherEffects);
        appliedEffects.put(player.getUniqueId(), applied);
    }

    private Set<PotionEffectType> getActiveEffectTypes(Player player) {
        Set<PotionEffectType> types = new HashSet<>();
        for (PotionEffect effect : player.getActivePotionEffects()) {
            types.add(effect.getType());
        }
        return types;
    }

    private void clearTemperatureEffects(Player player) {
        Set<PotionEffectType> applied = appliedEffects.remove(player.getUniqueId());
        if (applied == null) return;
        for (PotionEffectType type : applied) {
            player.removePotionEffect(type);
        }
    }

    /**
     * Durations of 80–100 ticks outlast the 40-tick effect interval, so effects stay on
     * continuously while the zone holds and run out soon after. Amplifier 4 is level V.
     */
    private void applyHypothermiaEffects(Player player) {
        player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 100, 4));
        player.addPotionEffect(new PotionEffect(PotionEffectType.MINING_FATIGUE, 100, 3));
        player.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 100, 2));
        player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 80, 0));
        // Adds 200 freeze ticks per run but never past 300, so the build-up plateaus instead of
        // growing without end.
        player.setFreezeTicks(Math.min(player.getFreezeTicks() + 200, 300));
    }

    private void applySevereColdEffects(Player player) {
        player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 100, 2));
        player.addPotionEffect(new PotionEffect(PotionEffectType.MINING_FATIGUE, 100, 1));
        player.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 100, 0));
        player.setFreezeTicks(Math.min(player.getFreezeTicks() + 100, 200));
    }

    private void applyColdEffects(Player player) {
        player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 100, 1));
        player.setFreezeTicks(Math.min(player.getFreezeTicks() + 40, 100));
    }

    private void applyChillyEffects(Player player) {
        player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 100, 0));
    }

    private void applyHotEffects(Player player) {
        player.addPotionEffect(new PotionEffect(PotionEffectType.HUNGER, 100, 0));
    }

    private void applyVeryHotEffects(Player player) {
        player.addPotionEffect(new PotionEffect(PotionEffectType.HUNGER, 100, 1));
        player.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 100, 0));
    }

    private void applyExtremeHeatEffects(Player player) {
        player.addPotionEffect(new PotionEffect(PotionEffectType.HUNGER, 100, 2));
        player.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 100, 1));
        player.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, 80, 0));
        player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 60, 0));

        // Sets the player on fire only at 45 °C or above, adding 40 fire ticks per run up to 100.
        if (getTemperature(player) >= 45) {
            player.setFireTicks(Math.min(player.getFireTicks() + 40, 100));
        }
    }

    /**
     * Runs right after the effects, every 40 ticks. The per-player countdown means damage happens
     * on a slower cycle than the task itself.
     */
    private void checkExtremeConditions(Player player) {
        BiomeTemperatureSystem.TemperatureZone zone = getPlayerZone(player);
        UUID playerId = player.getUniqueId();

        if (zone.isDangerous()) {
            int timer = damageTimers.getOrDefault(playerId, 0);

            // At zero or below, damage is dealt and the countdown reset by severity. For example,
            // 60 goes 60 → 20 → −20 over the next two runs and damages on the third, so every 120
            // ticks.
            if (timer <= 0) {
                applyExtremeTemperatureDamage(player, zone);

                switch(zone) {
                    case HYPOTHERMIA:
                    case HEATSTROKE: timer = 60; break;
                    case EXTREME_COLD:
                    case EXTREME_HEAT: timer = 100; break;
                    case SEVERE_COLD:
                    case VERY_HOT: timer = 200; break;
                    default: timer = 300;
                }
            } else {
                timer -= 40;
            }
            damageTimers.put(playerId, timer);
        } else {
            // Leaving the dangerous zones drops the countdown, so re-entering one deals damage on
            // the first run.
            damageTimers.remove(playerId);
        }
    }

    private void applyExtremeTemperatureDamage(Player player, BiomeTemperatureSystem.TemperatureZone zone) {
        double damage = 0;
        Sound sound = null;

        // Zones not listed keep damage at 0, so nothing happens for them even if they count as
        // dangerous.
        switch(zone) {
            case HYPOTHERMIA:
                damage = 3.0;
                sound = Sound.BLOCK_GLASS_BREAK;
                break;
            case EXTREME_COLD:
                damage = 2.0;
                sound = Sound.ENTITY_PLAYER_HURT_FREEZE;
                break;
            case SEVERE_COLD:
                damage = 1.0;
                sound = Sound.BLOCK_SNOW_BREAK;
                break;
            case VERY_HOT:
                damage = 1.0;
                sound = Sound.BLOCK_FIRE_AMBIENT;
                break;
            case EXTREME_HEAT:
                damage = 2.0;
                sound = Sound.BLOCK_FIRE_AMBIENT;
                break;
            case HEATSTROKE:
                damage = 3.0;
                sound = Sound.BLOCK_FIRE_EXTINGUISH;
                break;
        }

        if (damage > 0) {
            player.damage(damage);
            if (sound != null) {
                // Played through the world at the player's location, so nearby players hear it
                // too.
                player.getWorld().playSound(player.getLocation(), sound, 0.5f, 1.0f);
            }
        }
    }

    /**
     * Reads only the stored values, so the display lags the update task by at most one run and
     * never recomputes the temperature.
     */
    private void updatePlayerDisplay(Player player) {
        double temp = getTemperature(player);
        BiomeTemperatureSystem.TemperatureZone zone = getPlayerZone(player);
        updateActionBar(player, temp, zone);
        playerEffects.applyVisualEffects(player, zone, temp);
    }

    /**
     * Countdown in ticks for each player until the next temperature damage, decremented by 40 per
     * effect run.
     */
    private final Map<UUID, Integer> damageTimers = new HashMap<>();

    private void updateActionBar(Player player, double temp, BiomeTemperatureSystem.TemperatureZone zone) {
        int normLevel = getNormalizationLevel(player);
        StringBuilder actionBar = new StringBuilder();

        // Builds the bar as zone-colored temperature with one decimal, an optional aqua Roman
        // numeral for normalization, then the zone name and a red warning sign for dangerous
        // zones.
        actionBar.append(zone.getColor()).append("🌡 ")
                .append(String.format("%.1f°C", temp));

        if (normLevel > 0) {
            String normSymbol = getNormalizationSymbol(normLevel);
            actionBar.append(ChatColor.AQUA).append(" ").append(normSymbol);
        }

        actionBar.append(ChatColor.DARK_GRAY).append(" | ")
                .append(zone.getColor()).append(zone.getDisplayName());

        if (zone.isDangerous()) {
            actionBar.append(ChatColor.RED).append(" ⚠");
        }

        // Any failure sending the bar is swallowed so the display task keeps running for the other
        // players.
        try {
            player.sendActionBar(actionBar.toString());
        } catch (Exception e) {
            // Игнорируем ошибки
        }
    }

    /**
     * Only levels 1–3 have a symbol; any other positive level appends just a space.
     */
    private String getNormalizationSymbol(int level) {
        switch(level) {
            case 1: return "Ⅰ";
            case 2: return "Ⅱ";
            case 3: return "Ⅲ";
            default: return "";
        }
    }

    public double getTemperature(Player player) {
        return playerTemperatures.getOrDefault(player.getUniqueId(), 20.0);
    }

    public BiomeTemperatureSystem.TemperatureZone getPlayerZone(Player player) {
        return playerZones.getOrDefault(player.getUniqueId(), BiomeTemperatureSystem.TemperatureZone.NORMAL);
    }

    /**
     * Updates the temperature and zone together and clears the damage countdown. Effects change on
     * the next effect run, not here.
     */
    public void setTemperature(Player player, double temperature) {
        playerTemperatures.put(player.getUniqueId(), temperature);
        BiomeTemperatureSystem.TemperatureZone zone = biomeSystem.getTemperatureZone(temperature);
        playerZones.put(player.getUniqueId(), zone);
        damageTimers.remove(player.getUniqueId());
    }

    /**
     * Unlike setTemperature, also strips this class's recorded effects at once and puts out
     * freezing and fire.
     */
    public void resetTemperature(Player player) {
        playerTemperatures.put(player.getUniqueId(), 20.0);
        playerZones.put(player.getUniqueId(), BiomeTemperatureSystem.TemperatureZone.NORMAL);
        damageTimers.remove(player.getUniqueId());
        clearTemperatureEffects(player);
        player.setFreezeTicks(0);
        player.setFireTicks(0);
    }

    /**
     * Отладочная информация
     */
    public void debugTemperatureInfo(Player player) {
        Location loc = player.getLocation();
        double currentTemp = getTemperature(player);
        double targetTemp = calculateTargetTemperature(player);
        int normLevel = getNormalizationLevel(player);
        double waterTemp = biomeSystem.getWaterTemperature(loc);
        double blockEffect = calculateBlockEffect(player);

        player.sendMessage("§6=== ОТЛАДКА ТЕМПЕРАТУРЫ ===");
        player.sendMessage(String.format("§fТекущая: §e%.1f°C", currentTemp));
        player.sendMessage(String.format("§fЦелевая: §e%.1f°C", targetTemp));
        player.sendMessage(String.format("§fЭффект блоков: §e%.1f°C", blockEffect));
        player.sendMessage(String.format("§fНормализация: §e%d уровень", normLevel));
        player.sendMessage(String.format("§fТемпература воды: §e%.1f°C", waterTemp));
        player.sendMessage(String.format("§fБиом: §e%s", loc.getBlock().getBiome().getKey().getKey()));
        player.sendMessage(String.format("§fВ воде: §e%s", player.isInWater()));
    }

    /**
     * Safe to call before the tasks are started, because unset tasks are null and skipped.
     */
    public void stopAllTasks() {
        if (updateTask != null) updateTask.cancel();
        if (effectTask != null) effectTask.cancel();
        if (displayTask != null) displayTask.cancel();
    }

    /**
     * Reloads this manager's settings and the visual effects' settings. Running tasks keep going
     * and pick up the new change rate on their next update.
     */
    public void reloadConfig() {
        loadConfig();
        playerEffects.reloadConfig();
    }
}
