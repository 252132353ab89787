/*
 * Handles the temperature command for players. With no argument it reports the body temperature,
 * zone and armour normalization level from the TemperatureManager. "debug" prints the manager's
 * debug output and then the biome system's debug text. "give" hands a normalization book to
 * holders of realtemp.admin. Every branch returns true, so Bukkit never sends the usage text from
 * plugin.yml.
 */
package me.taltevik.realtemp.commands;

import me.taltevik.realtemp.TermoPlugin;
import me.taltevik.realtemp.managers.TemperatureManager;
import me.taltevik.realtemp.systems.BiomeTemperatureSystem;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TemperatureCommand implements CommandExecutor {

    private final TermoPlugin plugin;

    public TemperatureCommand(TermoPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Consoles and command blocks are refused because each branch below reads the player's
        // temperature, location or permissions.
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Эта команда доступна только игрокам!");
            return true;
        }

        Player player = (Player) sender;
        TemperatureManager temperatureManager = plugin.getTemperatureManager();

        if (args.length == 0) {
            double temperature = temperatureManager.getTemperature(player);
            // The zone supplies both the colour and the icon of the temperature line, so they
            // always agree with the zone name shown below.
            BiomeTemperatureSystem.TemperatureZone zone = temperatureManager.getPlayerZone(player);
            int normLevel = temperatureManager.getNormalizationLevel(player);

            player.sendMessage(ChatColor.GOLD + "=== Ваша температура ===");
            player.sendMessage(ChatColor.WHITE + "Температура тела: " +
                              zone.getColor() + String.format("%.1f°C", temperature) + " " + zone.getIcon());
            player.sendMessage(ChatColor.WHITE + "Температурная зона: " + zone.getColor() + zone.getDisplayName());
            // Level 0 means no normalization armour is counted, so the line is left out rather
            // than showing "0".
            if (normLevel > 0) {
                player.sendMessage(ChatColor.WHITE + "Нормализация брони: " + ChatColor.AQUA + normLevel + " уровень");
            }
            return true;
        }

        if (args[0].equalsIgnoreCase("debug")) {
            temperatureManager.debugTemperatureInfo(player);
            // getFullDebugInfo returns one string with newlines, so it is split and each part is
            // sent as its own gray message.
            for (String line : plugin.getBiomeSystem().getFullDebugInfo(player.getLocation()).split("\n")) {
                player.sendMessage(ChatColor.GRAY + line);
            }
            return true;
        }

        if (args[0].equalsIgnoreCase("give")) {
            if (!player.hasPermission("realtemp.admin")) {
                player.sendMessage(ChatColor.RED + "У вас нет прав на эту команду!");
                return true;
            }
            // matches needs the whole argument to be a single digit from 1 to 3, so parseInt below
            // cannot fail. "4", "02" and "10" all get the usage line.
            if (args.length < 2 || !args[1].matches("[1-3]")) {
                player.sendMessage(ChatColor.RED + "Использование: /temperature give <1-3>");
                return true;
            }
            plugin.getAncientCityLootManager().giveNormalizationBook(player, Integer.parseInt(args[1]));
            return true;
        }

        // Any other first argument reaches this hint, which lists all three forms.
        player.sendMessage(ChatColor.RED + "Используйте: /temperature, /temperature debug или /temperature give <1-3>");
        return true;
    }
}
