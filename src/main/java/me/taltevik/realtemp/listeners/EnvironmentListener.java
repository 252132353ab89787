/*
 * Turns world and player events into chat messages, sounds and particles about temperature.
 * Weather changes and time skips in normal-environment worlds are announced to every player in
 * that world. Player moves are filtered down to block-to-block steps, which then drive the
 * biome-change report and the water entry and exit effects. Two per-player maps hold the last
 * announced biome and when it was announced, so repeat reports are throttled. The public methods
 * let other code read or reset that state.
 */
package me.taltevik.realtemp.listeners;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.taltevik.realtemp.TermoPlugin;
import me.taltevik.realtemp.managers.TemperatureManager;
import me.taltevik.realtemp.systems.BiomeTemperatureSystem;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.event.world.TimeSkipEvent;

public class EnvironmentListener implements Listener {
    
    /**
     * Taken from the temperature manager and only used for config and logging, and each use checks
     * it for null first.
     */
    private final TermoPlugin plugin;
    private final TemperatureManager temperatureManager;
    private final BiomeTemperatureSystem biomeSystem;
    
    // Кэш для отслеживания текущих биомов игроков
    private final Map<UUID, String> playerBiomeCache = new HashMap<>();
    /**
     * Millisecond timestamp of the last biome report sent to each player. The 15-second throttle
     * in handleBiomeChange and the check in wasBiomeChangedRecently both read it.
     */
    private final Map<UUID, Long> lastBiomeMessageTime = new HashMap<>();
    
    // Время последнего сообщения о погоде
    private long lastWeatherMessageTime = 0;
    /**
     * One pair of weather fields serves every world, so the 30-second check compares against the
     * last broadcast from whichever world sent it. The start value of 0 makes the first time gap
     * far larger than 30 seconds, so the first event is always announced.
     */
    private String lastWeatherState = "";
    
    public EnvironmentListener(TemperatureManager temperatureManager, BiomeTemperatureSystem biomeSystem) {
        // The plugin reference comes from the manager instead of a separate constructor argument.
        this.plugin = temperatureManager.getPlugin();
        this.temperatureManager = temperatureManager;
        this.biomeSystem = biomeSystem;
    }
    
    @EventHandler
    public void onWeatherChange(WeatherChangeEvent event) {
        World world = event.getWorld();
        
        // Проверяем только обычные миры
        if (world.getEnvironment() != World.Environment.NORMAL) {
            return;
        }
        
        // Rain is taken from the event, but thunder is read from the world as it stands when the
        // handler runs.
        boolean toRain = event.toWeatherState();
        boolean isThundering = world.isThundering();
        long currentTime = System.currentTimeMillis();
        
        // Определяем новое состояние погоды
        String newWeatherState;
        if (toRain) {
            newWeatherState = isThundering ? "THUNDER" : "RAIN";
        } else {
            newWeatherState = "CLEAR";
        }
        
        // Проверяем, нужно ли отправлять сообщение
        // Не отправляем если прошло меньше 30 секунд с последнего сообщения О ТОЙ ЖЕ погоде
        if (currentTime - lastWeatherMessageTime < 30000 && lastWeatherState.equals(newWeatherState)) {
            return; // Не отправляем повторное сообщение
        }
        
        // Обновляем информацию о последней погоде
        lastWeatherMessageTime = currentTime;
        lastWeatherState = newWeatherState;
        
        // Оповещаем игроков в мире
        for (Player player : world.getPlayers()) {
            // The message is chosen again from the same two booleans used for newWeatherState, so
            // the broadcast text and the stored state stay consistent.
            if (toRain) {
                if (isThundering) {
                    player.sendMessage(ChatColor.DARK_GRAY + "⚡ Начинается гроза! Температура понизится.");
                    player.playSound(player.getLocation(), Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 0.5f, 1.0f);
                } else {
                    player.sendMessage(ChatColor.BLUE + "☔ Начинается дождь! Температура понизится.");
                    player.playSound(player.getLocation(), Sound.WEATHER_RAIN_ABOVE, 0.3f, 1.0f);
                }
                
                // Если игрок под открытым небом
                if (isExposedToWeather(player)) {
                    player.sendMessage(ChatColor.YELLOW + "⚠ Найдите укрытие, чтобы избежать переохлаждения!");
                }
            } else {
                player.sendMessage(ChatColor.GREEN + "☀ Дождь закончился! Температура нормализуется.");
                player.playSound(player.getLocation(), Sound.BLOCK_AMETHYST_BLOCK_CHIME, 0.3f, 1.5f);

            }
        }
        
        // Логируем изменение погоды (если включен режим отладки)
        if (plugin != null && plugin.getConfig().getBoolean("settings.debug-mode", false)) {
            plugin.getLogger().info("Погода изменилась в мире " + world.getName() + ": " + 
                (toRain ? (isThundering ? "Гроза" : "Дождь") : "Ясно"));
        }
    }
    
    @EventHandler
    public void onTimeSkip(TimeSkipEvent event) {
        World world = event.getWorld();
        
        // Проверяем только обычные миры
        if (world.getEnvironment() != World.Environment.NORMAL) {
            return;
        }
        
        // The skip amount is in ticks, and a full day is 24000 ticks.
        long skipAmount = event.getSkipAmount();
        String reason = event.getSkipReason().name();
        
        // Сообщаем только при значительных изменениях времени (больше 1000 тиков)
        if (skipAmount > 1000) {
            // Определяем, день это или ночь
            long newTime = (world.getTime() + skipAmount) % 24000;
            boolean isNight = newTime >= 13000 && newTime < 23000;
            String timeMessage;
            
            if (isNight) {
                timeMessage = ChatColor.DARK_BLUE + "🌙 Наступает ночь. Становится холоднее.";
            } else {
                timeMessage = ChatColor.YELLOW + "☀ Наступает день. Становится теплее.";
            }
            
            // Добавляем причину, если для нее есть текст
            String reasonText = getSkipReasonText(reason);
            // getSkipReasonText returns "" for UNKNOWN and for any reason it does not list, so
            // those skips get no bracketed suffix.
            if (!reasonText.isEmpty()) {
                timeMessage += ChatColor.GRAY + " (" + reasonText + ")";
            }
            
            for (Player player : world.getPlayers()) {
                player.sendMessage(timeMessage);
            }
        }
    }
    
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        Location from = event.getFrom();
        Location to = event.getTo();
        
        // The destination can be null, and then there is nothing to compare.
        if (to == null) return;
        
        // Проверяем только если игрок перешел в другой блок
        if (from.getBlockX() == to.getBlockX() && 
            from.getBlockY() == to.getBlockY() && 
            from.getBlockZ() == to.getBlockZ()) {
            return;
        }
        
        // 1. Проверяем смену биома
        Biome fromBiome = from.getBlock().getBiome();
        Biome toBiome = to.getBlock().getBiome();
        
        // Biome values are compared directly, and only a real difference between the two blocks
        // triggers the cached, throttled report.
        if (fromBiome != toBiome) {
            handleBiomeChange(player, from, to);
        }
        
        // 2. Проверяем вход/выход из воды
        boolean wasInWater = isInWaterOrRelated(from);
        boolean isInWater = isInWaterOrRelated(to);
        
        // Only transitions count: moving from water to water, or from dry to dry, triggers no
        // effect.
        if (!wasInWater && isInWater) {
            // Вход в воду
            handleEnterWater(player, to);
        } else if (wasInWater && !isInWater) {
            // Выход из воды
            handleExitWater(player, from);
        }
    }
    
    // ============================================
    // МЕТОДЫ ДЛЯ ПРОВЕРКИ ВОДЫ
    // ============================================
    
    private boolean isInWaterOrRelated(Location location) {
        // Only the block at the location itself is checked, which is the feet block for a player
        // position.
        Block block = location.getBlock();
        Material type = block.getType();
        
        // Прямая проверка
        if (type == Material.WATER || 
            type == Material.WATER_CAULDRON ||
            type == Material.BUBBLE_COLUMN ||
            type == Material.KELP ||
            type == Material.KELP_PLANT ||
            type == Material.SEAGRASS ||
            type == Material.TALL_SEAGRASS) {
            return true;
        }
        
        // Если блок твердый, то в нем не вода
        if (type.isSolid()) {
            return false;
        }
        
        // Проверяем waterlogged блоки
        try {
            BlockData blockData = block.getBlockData();
            if (blockData instanceof Waterlogged) {
                return ((Waterlogged) blockData).isWaterlogged();
            }
        } catch (Exception e) {
            // Игнорируем ошибки
        }
        
        return false;
    }

    /**
     * The cache stores the last biome actually announced, not the previous block's biome, and it
     * changes only when a report is sent.
     */
    private void handleBiomeChange(Player player, Location from, Location to) {
        UUID playerId = player.getUniqueId();
        long currentTime = System.currentTimeMillis();
        
        String fromBiomeKey = getBiomeKey(from.getBlock().getBiome());
        String toBiomeKey = getBiomeKey(to.getBlock().getBiome());
        
        // Получаем последний известный биом игрока
        String cachedBiome = playerBiomeCache.get(playerId);
        Long lastMessageTime = lastBiomeMessageTime.get(playerId);
        
        // Проверяем, нужно ли отправлять сообщение
        // Не отправляем если биом не изменился для этого игрока или сообщение было недавно
        if (!toBiomeKey.equals(cachedBiome) &&
            (lastMessageTime == null || currentTime - lastMessageTime > 15000)) {
            
            // Рассчитываем новую температуру для нового биома
            double newTemp = biomeSystem.calculateTemperature(to);
            // The zone is derived from the computed air temperature of the destination, so the
            // zone and the displayed number always agree.
            BiomeTemperatureSystem.TemperatureZone newZone = biomeSystem.getTemperatureZone(newTemp);
            double waterTemp = biomeSystem.getWaterTemperature(to);
            
            // Форматируем названия биомов для красоты
            String biomeName = formatBiomeName(toBiomeKey);
            
            // Отправляем сообщение об ОПАСНЫХ условиях или о ХОРОШИХ условиях
            player.sendMessage(ChatColor.GOLD + "=== Смена биома ===");
            player.sendMessage(ChatColor.WHITE + "Биом: " + ChatColor.YELLOW + biomeName);
            player.sendMessage(ChatColor.WHITE + "Температура воздуха: " + newZone.getColor() + 
                String.format("%.1f°C", newTemp) + " " + newZone.getIcon());
            player.sendMessage(ChatColor.AQUA + "Температура воды: " + 
                String.format("%.1f°C", waterTemp) + " " + getWaterIcon(waterTemp));
            
            // Опасные условия и рекомендации
            if (newZone.isDangerous()) {
                player.sendMessage(ChatColor.RED + "⚠ Опасная температурная зона! Будьте осторожны!");
                
                // Конкретные рекомендации
                if (newZone.isCold()) {
                    player.sendMessage(ChatColor.BLUE + "❄ Рекомендации:");
                    player.sendMessage(ChatColor.BLUE + "  • Носите теплую одежду (кожаную броню)");
                    player.sendMessage(ChatColor.BLUE + "  • Найдите источник тепла (костер, факел)");
                    player.sendMessage(ChatColor.BLUE + "  • Избегайте длительного пребывания на открытой местности");
                    player.playSound(player.getLocation(), Sound.BLOCK_GLASS_BREAK, 0.3f, 0.8f);
                } else if (newZone.isHot()) {
                    player.sendMessage(ChatColor.RED + "☀ Рекомендации:");
                    player.sendMessage(ChatColor.RED + "  • Носите легкую одежду (избегайте металлической брони)");
                    player.sendMessage(ChatColor.RED + "  • Ищите тень или укрытие от солнца");
                    player.sendMessage(ChatColor.RED + "  • Держитесь ближе к воде для охлаждения");
                    player.playSound(player.getLocation(), Sound.BLOCK_FIRE_AMBIENT, 0.3f, 1.2f);
                }
            } 
            // ХОРОШИЕ УСЛОВИЯ (ТОЛЬКО НОРМАЛЬНАЯ ТЕМПЕРАТУРА)
            else if (newZone == BiomeTemperatureSystem.TemperatureZone.NORMAL) {
                player.sendMessage(ChatColor.GREEN + "✓ Комфортные условия - можно работать без ограничений");
            }
            
            // Обновляем кэш
            playerBiomeCache.put(playerId, toBiomeKey);
            lastBiomeMessageTime.put(playerId, currentTime);
            
            if (plugin != null && plugin.getConfig().getBoolean("settings.debug-mode", false)) {
                plugin.getLogger().info("Игрок " + player.getName() + " сменил биом: " + 
                    formatBiomeName(fromBiomeKey) + " → " + biomeName + 
                    " (Температура: " + String.format("%.1f°C", newTemp) + ")");
            } 
        }
    }
    
    /**
     * Uses the entered location's water and air temperatures. The effects use 5 and 25 °C
     * thresholds, and a gap of more than 5 °C adds a warming or cooling hint.
     */
    private void handleEnterWater(Player player, Location location) {
        // Рассчитываем температуру воды
        double waterTemp = biomeSystem.getWaterTemperature(location);
        double airTemp = biomeSystem.calculateTemperature(location);
        
        // Частицы при входе в воду
        spawnWaterEntryEffects(player, waterTemp);
        
        // Звуки в зависимости от температуры воды
        if (waterTemp <= 5) {
            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_HURT_FREEZE, 0.5f, 1.0f);
            player.sendMessage(ChatColor.BLUE + "Брр... Вода ледяная!");
        } else if (waterTemp >= 25) {
            player.playSound(player.getLocation(), Sound.BLOCK_WATER_AMBIENT, 0.5f, 1.5f);
            player.sendMessage(ChatColor.YELLOW + "Вода приятно теплая!");
        } else {
            player.playSound(player.getLocation(), Sound.ENTITY_GENERIC_SPLASH, 0.5f, 1.0f);
        }
        
        // Сообщение о разнице температур
        if (waterTemp - airTemp > 5) {
            player.sendMessage(ChatColor.YELLOW + "Вода теплее воздуха. Вы будете нагреваться.");
        } else if (airTemp - waterTemp > 5) {
            player.sendMessage(ChatColor.BLUE + "Вода холоднее воздуха. Вы будете охлаждаться.");
        }
    }
    
    /**
     * Plays a swim sound and spawns five single drip particles around a point one block above the
     * player's feet, each spread by up to 0.2 on every axis.
     */
    private void handleExitWater(Player player, Location location) {
        // Звук выхода из воды
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_SWIM, 0.3f, 1.0f);
        
        // Эффект капающей воды
        for (int i = 0; i < 5; i++) {
            player.getWorld().spawnParticle(Particle.DRIPPING_WATER, 
                player.getLocation().add(0, 1, 0), 1, 0.2, 0.2, 0.2, 0);
        }
    }
    
    private void spawnWaterEntryEffects(Player player, double waterTemp) {
        // Particles spawn one block above the feet, roughly at body height.
        Location loc = player.getLocation().add(0, 1, 0);
        
        // Эффекты в зависимости от температуры воды
        if (waterTemp <= 5) {
            // Холодная вода - снежинки и пар
            player.getWorld().spawnParticle(Particle.SNOWFLAKE, loc, 20, 0.5, 0.5, 0.5, 0);
            player.getWorld().spawnParticle(Particle.CLOUD, loc, 10, 0.3, 0.3, 0.3, 0.01);
        } else if (waterTemp >= 25) {
            // Теплая вода - всплески и пар
            player.getWorld().spawnParticle(Particle.SPLASH, loc, 15, 0.5, 0, 0.5);
            player.getWorld().spawnParticle(Particle.CLOUD, loc, 5, 0.2, 0.2, 0.2, 0.02);
        } else {
            // Обычная вода
            player.getWorld().spawnParticle(Particle.SPLASH, loc, 10, 0.3, 0, 0.3);
        }
    }
    
    /**
     * A player counts as sheltered when they are more than 3 blocks below the column's highest
     * block, or when a roof block sits 1 to 5 blocks above their position. Example: at Y 60 with
     * the surface at 70, 60 is below 67, so they are sheltered. At Y 68 the loop checks Y 69 to
     * 73.
     */
    private boolean isExposedToWeather(Player player) {
        Location loc = player.getLocation();
        World world = player.getWorld();
        
        // Проверяем, есть ли небо над головой
        int surfaceY = world.getHighestBlockYAt(loc);
        if (loc.getY() < surfaceY - 3) {
            return false; // Слишком глубоко, чтобы видеть небо
        }
        
        // Проверяем блоки над головой (если есть твердый блок - не под дождем)
        for (int y = 1; y <= 5; y++) {
            // The location is cloned so the player's own position object is not shifted by add.
            Block block = loc.clone().add(0, y, 0).getBlock();
            if (isSolidBlock(block)) {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * A block is cover only if its material is solid and is not one of the glass or ice types
     * listed here. Every other solid material counts as a roof.
     */
    private boolean isSolidBlock(Block block) {
        Material type = block.getType();
        if (type.isSolid()) {
            // Стекло и лед не считаются укрытием
            switch (type) {
                case GLASS:
                case GLASS_PANE:
                case WHITE_STAINED_GLASS:
                case ORANGE_STAINED_GLASS:
                case MAGENTA_STAINED_GLASS:
                case LIGHT_BLUE_STAINED_GLASS:
                case YELLOW_STAINED_GLASS:
                case LIME_STAINED_GLASS:
                case PINK_STAINED_GLASS:
                case GRAY_STAINED_GLASS:
                case LIGHT_GRAY_STAINED_GLASS:
                case CYAN_STAINED_GLASS:
                case PURPLE_STAINED_GLASS:
                case BLUE_STAINED_GLASS:
                case BROWN_STAINED_GLASS:
                case GREEN_STAINED_GLASS:
                case RED_STAINED_GLASS:
                case BLACK_STAINED_GLASS:
                case ICE:
                case PACKED_ICE:
                case BLUE_ICE:
                case FROSTED_ICE:
                    return false;
                default:
                    return true;
            }
        }
        return false;
    }
    
    // ============================================
    // ВСПОМОГАТЕЛЬНЫЕ МЕТОДЫ
    // ============================================
    
    private String getBiomeKey(Biome biome) {
        // Uses the path part of the namespaced key in lower case, for example "dark_forest". If
        // getting the key throws, it falls back to the enum's text.
        try {
            NamespacedKey key = biome.getKey();
            return key.getKey().toLowerCase();
        } catch (Exception e) {
            return biome.toString().toLowerCase();
        }
    }
    
    /**
     * Turns a key into title-case words. For example, "minecraft:snowy_plains" loses its prefix
     * and becomes "Snowy Plains".
     */
    private String formatBiomeName(String biomeKey) {
        // Убираем "minecraft:" если есть
        if (biomeKey.contains(":")) {
            // Only the part right after the first colon is kept.
            biomeKey = biomeKey.split(":")[1];
        }
        
        // Форматируем: каждое слово с большой буквы
        String[] words = biomeKey.split("_");
        StringBuilder result = new StringBuilder();
        
        for (String word : words) {
            // Empty pieces, such as those from doubled underscores, are skipped, so no stray
            // spaces appear.
            if (!word.isEmpty()) {
                result.append(Character.toUpperCase(word.charAt(0)))
                      .append(word.substring(1).toLowerCase())
                      .append(" ");
            }
        }
        
        return result.toString().trim();
    }
    
    /**
     * Bands are closed at the top: up to 0, up to 10, up to 15, up to 20, up to 25, then above.
     * For example, 18 °C falls in the fourth band.
     */
    private String getWaterIcon(double temp) {
        if (temp <= 0) return "🧊";
        if (temp <= 10) return "❄️";
        if (temp <= 15) return "💧";
        if (temp <= 20) return "🌊";
        if (temp <= 25) return "💦";
        return "🔥";
    }
    
    private String getSkipReasonText(String reason) {
        // Matches against the enum constant name passed in from onTimeSkip.
        switch (reason) {
            case "COMMAND": return "Команда";
            case "NIGHT_SKIP": return "Сон кровати";
            case "CUSTOM": return "Кастомное событие";
            case "UNKNOWN": return "";
            default: return "";
        }
    }
    
    // ============================================
    // ПУБЛИЧНЫЕ МЕТОДЫ ДЛЯ КОМАНД
    // ============================================
    
    /**
     * Очистить кэш биомов для игрока
     */
    public void clearPlayerCache(UUID playerId) {
        // Both maps are cleared together, so that player's next biome change is reported at once,
        // with no throttle and no cache match.
        playerBiomeCache.remove(playerId);
        lastBiomeMessageTime.remove(playerId);
    }
    
    /**
     * Очистить весь кэш
     */
    public void clearAllCache() {
        // Same effect as clearPlayerCache, applied to every player.
        playerBiomeCache.clear();
        lastBiomeMessageTime.clear();
    }
    
    /**
     * Получить текущий биом игрока
     */
    public String getPlayerBiomeInfo(Player player) {
        Location loc = player.getLocation();
        // Reads the player's biome live from the world rather than from the cache, so it can
        // differ from the last announced biome.
        String biomeKey = getBiomeKey(loc.getBlock().getBiome());
        return formatBiomeName(biomeKey);
    }
    
    /**
     * Проверить, была ли недавно смена биома
     */
    public boolean wasBiomeChangedRecently(UUID playerId) {
        Long lastTime = lastBiomeMessageTime.get(playerId);
        if (lastTime == null) return false;
        // Uses a strict under-15000 check, while handleBiomeChange needs over 15000 to report. At
        // exactly 15000 ms this returns false, yet a new report is still held back.
        return System.currentTimeMillis() - lastTime < 15000;
    }
}
