/*
 * Handles the biometemp command for players by printing temperature reports built from a shared
 * BiomeTemperatureSystem. A call to onCommand reads the player's location once, chooses a
 * subcommand from the first argument, and hands both to one private report method. Those methods
 * fill their messages through small local formatters for temperature, clock time and weather. The
 * zone ranges and effect texts shown by the zones list are fixed strings kept here. Tab completion
 * offers the same three subcommand words.
 */
package me.taltevik.realtemp.commands;

import java.util.ArrayList;
import java.util.List;

import me.taltevik.realtemp.systems.BiomeTemperatureSystem;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class BiomeCommand implements CommandExecutor, TabCompleter {
    
    /**
     * The only state this class holds, so each report depends solely on what the system returns
     * for the player's location and world at call time.
     */
    private final BiomeTemperatureSystem biomeSystem;
    
    public BiomeCommand(BiomeTemperatureSystem biomeSystem) {
        this.biomeSystem = biomeSystem;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Every subcommand needs a position and sends its output to a player, so senders such as
        // the console get this message and nothing else runs.
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Эта команда доступна только игрокам!");
            return true;
        }
        
        Player player = (Player) sender;
        // The location is read once and passed down, so every line of one report describes the
        // same spot even if the player moves.
        Location location = player.getLocation();
        
        if (args.length == 0) {
            showBiomeInfo(player, location);
            return true;
        }
        
        // Only args[0] is checked, ignoring case, and any further arguments are ignored, so
        // "/biometemp CALC extra" still runs the calculation.
        if (args[0].equalsIgnoreCase("calc")) {
            calculateTemperatureInfo(player, location);
            return true;
        }
        
        if (args[0].equalsIgnoreCase("zones")) {
            showTemperatureZones(player);
            return true;
        }
        
        if (args[0].equalsIgnoreCase("help")) {
            showHelp(player);
            return true;
        }
        
        player.sendMessage(ChatColor.RED + "Неизвестный аргумент. Используйте /biometemp help для справки.");
        // Every path returns true, including unknown arguments, which keeps Bukkit from echoing
        // the command's usage text after the error message.
        return true;
    }
    
    private void showBiomeInfo(Player player, Location location) {
        String biomeDescription = biomeSystem.getBiomeDescription(location);
        double temperature = biomeSystem.calculateTemperature(location);
        // The zone is derived from the computed temperature, so the colour, icon, zone name and
        // recommendation block below always match the number shown.
        BiomeTemperatureSystem.TemperatureZone zone = biomeSystem.getTemperatureZone(temperature);
        
        player.sendMessage(ChatColor.GOLD + "=== Информация о биоме ===");
        player.sendMessage(ChatColor.WHITE + biomeDescription);
        player.sendMessage(ChatColor.WHITE + "Расчетная температура: " + 
                          zone.getColor() + String.format("%.1f°C", temperature) + " " + zone.getIcon());
        player.sendMessage(ChatColor.WHITE + "Температурная зона: " + zone.getColor() + zone.getDisplayName());
        player.sendMessage(ChatColor.GRAY + "--- Физические параметры ---");
        
        player.sendMessage(ChatColor.WHITE + "Высота: " + ChatColor.YELLOW + 
                          String.format("%.0f блоков (%.0f м)", location.getY(), location.getY()));
        player.sendMessage(ChatColor.WHITE + "Высота над уровнем моря: " + ChatColor.YELLOW + 
                          String.format("%.0f м", (location.getY() - 62)));
        
        player.sendMessage(ChatColor.WHITE + "Время суток: " + ChatColor.YELLOW + 
                          formatTime(location.getWorld().getTime()));
        
        player.sendMessage(ChatColor.WHITE + "Погода: " + ChatColor.YELLOW + 
                          formatWeather(location.getWorld()));
        
        player.sendMessage(ChatColor.GRAY + "--- Рекомендации ---");
        // Cold is checked before hot, so a zone reporting both uses the cold advice, and a zone
        // reporting neither gets the comfort line.
        if (zone.isCold()) {
            player.sendMessage(ChatColor.BLUE + "❄ Используйте теплую одежду (кожаную броню)");
            player.sendMessage(ChatColor.BLUE + "❄ Найдите источник тепла (костер, факел)");
            player.sendMessage(ChatColor.BLUE + "❄ Избегайте длительного пребывания на открытой местности");
        } else if (zone.isHot()) {
            player.sendMessage(ChatColor.RED + "☀ Носите легкую одежду (избегайте металлической брони)");
            player.sendMessage(ChatColor.RED + "☀ Ищите тень или укрытие от солнца");
            player.sendMessage(ChatColor.RED + "☀ Держитесь ближе к воде для охлаждения");
        } else {
            player.sendMessage(ChatColor.GREEN + "✓ Комфортные условия - можно работать без ограничений");
        }
    }
    
    private void calculateTemperatureInfo(Player player, Location location) {
        // Each part of the temperature is fetched separately so it can be printed on its own line
        // before the total.
        double baseTemp = biomeSystem.getBiomeBaseTemperature(location);
        double altitudeEffect = biomeSystem.getAltitudeEffectPublic(location);
        double timeEffect = biomeSystem.calculateTimeOfDayEffect(location.getWorld());
        double weatherEffect = biomeSystem.getWeatherEffectPublic(location.getWorld());
        double undergroundEffect = biomeSystem.getUndergroundEffectPublic(location);
        
        // The total is the plain sum of the five parts, for example 15 + (-2) + 3 + (-1) + 0 =
        // 15.0, and the zone is looked up from this local sum.
        double finalTemp = baseTemp + altitudeEffect + timeEffect + weatherEffect + undergroundEffect;
        BiomeTemperatureSystem.TemperatureZone zone = biomeSystem.getTemperatureZone(finalTemp);
        
        player.sendMessage(ChatColor.GOLD + "=== Расчет температуры ===");
        player.sendMessage(ChatColor.WHITE + "Базовая температура биома: " + formatTemp(baseTemp));
        player.sendMessage(ChatColor.WHITE + "Эффект высоты: " + formatTemp(altitudeEffect) + 
                          ChatColor.GRAY + " (" + String.format("%.0f м", (location.getY() - 62)) + ")");
        player.sendMessage(ChatColor.WHITE + "Эффект времени суток: " + formatTemp(timeEffect) + 
                          ChatColor.GRAY + " (" + formatTime(location.getWorld().getTime()) + ")");
        player.sendMessage(ChatColor.WHITE + "Эффект погоды: " + formatTemp(weatherEffect) + 
                          ChatColor.GRAY + " (" + formatWeather(location.getWorld()) + ")");
        player.sendMessage(ChatColor.WHITE + "Подземный эффект: " + formatTemp(undergroundEffect));
        
        player.sendMessage(ChatColor.GOLD + "Итоговая температура: " + 
                          zone.getColor() + String.format("%.1f°C", finalTemp) + " " + zone.getIcon());
        player.sendMessage(ChatColor.WHITE + "Зона: " + zone.getColor() + zone.getDisplayName());
    }
    
    /**
     * Lists every zone with its range and effects text from the two switches below, then a fixed
     * colour legend.
     */
    private void showTemperatureZones(Player player) {
        player.sendMessage(ChatColor.GOLD + "=== Температурные зоны ===");
        BiomeTemperatureSystem.TemperatureZone[] zones = BiomeTemperatureSystem.TemperatureZone.values();
        
        // values() returns the constants in declaration order, so the list appears in whatever
        // order the enum declares them.
        for (BiomeTemperatureSystem.TemperatureZone zone : zones) {
            String temperatureRange = getTemperatureRangeForZone(zone);
            String effects = getZoneEffectsDescription(zone);
            
            player.sendMessage(zone.getColor() + zone.getIcon() + " " + zone.getDisplayName() + 
                              ChatColor.WHITE + " (" + temperatureRange + ")");
            player.sendMessage(ChatColor.GRAY + "   " + effects);
        }
        
        player.sendMessage(ChatColor.GOLD + "=== Легенда ===");
        player.sendMessage(ChatColor.GREEN + "✓ Зеленый" + ChatColor.WHITE + " - Комфортные условия");
        player.sendMessage(ChatColor.BLUE + "✓ Синий" + ChatColor.WHITE + " - Холодные условия");
        player.sendMessage(ChatColor.RED + "✓ Красный" + ChatColor.WHITE + " - Жаркие условия");
        player.sendMessage(ChatColor.DARK_RED + "✓ Темно-красный" + ChatColor.WHITE + " - Опасные условия");
    }
    
    private void showHelp(Player player) {
        player.sendMessage(ChatColor.GOLD + "=== Помощь по команде биома ===");
        player.sendMessage(ChatColor.YELLOW + "/biometemp" + ChatColor.WHITE + " - Информация о текущем биоме");
        player.sendMessage(ChatColor.YELLOW + "/biometemp calc" + ChatColor.WHITE + " - Подробный расчет температуры");
        player.sendMessage(ChatColor.YELLOW + "/biometemp zones" + ChatColor.WHITE + " - Список температурных зон");
        player.sendMessage(ChatColor.YELLOW + "/biometemp help" + ChatColor.WHITE + " - Эта справка");
        player.sendMessage(ChatColor.GRAY + "Алиас: /biome");
    }
    
    /**
     * Positive values get red text and an explicit plus sign because the format adds no sign for
     * them. Negative values already carry a minus from the format. Exactly zero is white, so 0.04
     * prints "+0.0°C" in red.
     */
    private String formatTemp(double temp) {
        if (temp > 0) {
            return ChatColor.RED + "+" + String.format("%.1f°C", temp);
        } else if (temp < 0) {
            return ChatColor.BLUE + String.format("%.1f°C", temp);
        } else {
            return ChatColor.WHITE + String.format("%.1f°C", temp);
        }
    }
    
    /**
     * Each 1000 ticks counts as one hour, with an offset of six hours: time 0 gives "06:00
     * (день)", 13500 gives hour 19 and "19:30 (ночь)", and 18000 wraps to "00:00".
     */
    private String formatTime(long time) {
        // Конвертация времени Minecraft в реальное время суток
        long hours = (time / 1000 + 6) % 24;
        // The remainder within the current 1000-tick hour is scaled to 60 minutes with integer
        // division, so 500 ticks gives 30 and 999 gives 59.
        long minutes = (time % 1000) * 60 / 1000;
        
        String period;
        // Day covers hours 6 to 17 on the converted clock, and every other hour counts as night.
        if (hours >= 6 && hours < 18) {
            period = "день";
        } else {
            period = "ночь";
        }
        
        return String.format("%02d:%02d (%s)", hours, minutes, period);
    }
    
    private String formatWeather(World world) {
        // Thunder is checked first, so a world with both thunder and a storm displays as a
        // thunderstorm, not as rain.
        if (world.isThundering()) {
            return "Гроза";
        } else if (world.hasStorm()) {
            return "Дождь";
        } else {
            return "Ясно";
        }
    }
    
    /**
     * These ranges are display text only, and zone selection is done by getTemperatureZone.
     * Neighbouring ranges share their endpoints, for example -20°C appears in both EXTREME_COLD
     * and SEVERE_COLD.
     */
    private String getTemperatureRangeForZone(BiomeTemperatureSystem.TemperatureZone zone) {
        switch (zone) {
            case HYPOTHERMIA: return "< -28°C";
            case EXTREME_COLD: return "-28°C до -20°C";
            case SEVERE_COLD: return "-20°C до -10°C";
            case FREEZING: return "-10°C до 0°C";
            case COLD: return "0°C до 5°C";
            case CHILLY: return "5°C до 10°C";
            case NORMAL: return "10°C до 20°C";
            case WARM: return "20°C до 25°C";
            case HOT: return "25°C до 30°C";
            case VERY_HOT: return "30°C до 35°C";
            case EXTREME_HEAT: return "35°C до 40°C";
            case HEATSTROKE: return "> 40°C";
            // Reached only by a zone constant not named above, which is then shown as unknown.
            default: return "Неизвестно";
        }
    }
    
    /**
     * Descriptive text for the zones list. Nothing in this class applies these effects, and any
     * zone not listed falls back to the no-effects text.
     */
    private String getZoneEffectsDescription(BiomeTemperatureSystem.TemperatureZone zone) {
        switch (zone) {
            case HYPOTHERMIA: return "Сильное замедление, слабость, слепота, урон 3.0 каждые 3 сек";
            case EXTREME_COLD: return "Замедление III, усталость, урон 2.0 каждые 5 сек";
            case SEVERE_COLD: return "Замедление II, усталость, урон 1.0 каждые 10 сек";
            case FREEZING: return "Замедление I, замерзание экрана";
            case COLD: return "Легкое замедление";
            case CHILLY: return "Без эффектов";
            case NORMAL: return "Идеальные условия";
            case WARM: return "Без эффектов";
            case HOT: return "Голод";
            case VERY_HOT: return "Голод, слабость, урон 1.0 каждые 10 сек";
            case EXTREME_HEAT: return "Сильный голод, тошнота, урон 2.0 каждые 5 сек";
            case HEATSTROKE: return "Критический голод, слепота, урон 3.0 каждые 3 сек";
            default: return "Без эффектов";
        }
    }
    
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        
        // Suggestions are produced for the first argument only, and later positions get an empty
        // list.
        if (args.length == 1) {
            String[] options = {"help", "calc", "zones"};
            for (String option : options) {
                // Prefix matching ignores case, so an empty argument suggests all three words and
                // "C" suggests only "calc".
                if (option.toLowerCase().startsWith(args[0].toLowerCase())) {
                    completions.add(option);
                }
            }
        }
        
        return completions;
    }
}
