/*
 * Runs an admin-only configuration reload in two steps. A bare call only prints a warning about
 * possible side effects, and only the argument confirm triggers the reload. The reload tells other
 * online admins before and after calling reloadPluginConfig, reports the elapsed milliseconds, and
 * logs who ran it. If anything throws, the error goes to the sender and the log, then the default
 * config is saved and reread as a fallback, with a failure there reported on its own.
 */
package me.taltevik.realtemp.commands;

import me.taltevik.realtemp.TermoPlugin;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ReloadCommand implements CommandExecutor {

    private final TermoPlugin plugin;

    public ReloadCommand(TermoPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Returning true even on denial keeps Bukkit from also sending the command's usage text,
        // which it does whenever onCommand returns false.
        if (!sender.hasPermission("realtemp.admin")) {
            sender.sendMessage(ChatColor.RED + "У вас нет прав на эту команду!");
            return true;
        }

        // The match ignores case, so CONFIRM also works, and any arguments after the first are
        // ignored.
        if (args.length > 0 && args[0].equalsIgnoreCase("confirm")) {
            reloadPlugin(sender);
            return true;
        }

        sender.sendMessage(ChatColor.GOLD + "=== Внимание! ===");
        sender.sendMessage(ChatColor.YELLOW + "Перезагрузка конфигурации плагина может вызвать:");
        sender.sendMessage(ChatColor.RED + "• Сброс текущих температур игроков");
        sender.sendMessage(ChatColor.RED + "• Перезапуск всех задач плагина");
        sender.sendMessage(ChatColor.RED + "• Временные лаги при загрузке новых настроек");
        sender.sendMessage("");
        sender.sendMessage(ChatColor.WHITE + "Для подтверждения используйте: " + ChatColor.YELLOW + "/termoreload confirm");
        sender.sendMessage(ChatColor.WHITE + "Для отмены: " + ChatColor.YELLOW + "/termoreload cancel");

        return true;
    }

    /**
     * All work happens in one try block, so any exception from the reload or from the
     * notifications lands in the same recovery path.
     */
    private void reloadPlugin(CommandSender sender) {
        try {
            long startTime = System.currentTimeMillis();

            sender.sendMessage(ChatColor.YELLOW + "Начинаю перезагрузку конфигурации...");

            // The sender is skipped because it already got its own progress line. A console sender
            // never equals a Player, so in that case every admin player is told.
            for (Player admin : plugin.getServer().getOnlinePlayers()) {
                if (admin.hasPermission("realtemp.admin") && !admin.equals(sender)) {
                    admin.sendMessage(ChatColor.YELLOW + "[Температура] " + sender.getName() + " перезагружает конфигурацию плагина...");
                }
            }

            plugin.reloadPluginConfig();

            // The duration spans the first notification loop and reloadPluginConfig, e.g. start
            // 1000 and end 1042 report 42ms.
            long endTime = System.currentTimeMillis();
            long duration = endTime - startTime;

            sender.sendMessage(ChatColor.GREEN + "✅ Конфигурация Realistic Temperature успешно перезагружена!");
            sender.sendMessage(ChatColor.GRAY + "Время выполнения: " + duration + "мс");

            for (Player admin : plugin.getServer().getOnlinePlayers()) {
                if (admin.hasPermission("realtemp.admin") && !admin.equals(sender)) {
                    admin.sendMessage(ChatColor.GREEN + "[Температура] Конфигурация перезагружена " + sender.getName() + " за " + duration + "мс");
                }
            }

            plugin.getLogger().info("Конфигурация перезагружена по команде от " + sender.getName());

        } catch (Exception e) {
            sender.sendMessage(ChatColor.RED + "❌ Ошибка при перезагрузке конфигурации!");
            sender.sendMessage(ChatColor.RED + "Причина: " + e.getMessage());

            if (sender.hasPermission("realtemp.admin")) {
                sender.sendMessage(ChatColor.DARK_RED + "Подробности в консоли сервера.");
            }

            plugin.getLogger().severe("Ошибка при перезагрузке конфигурации:");
            plugin.getLogger().severe("Отправитель: " + sender.getName());
            plugin.getLogger().severe("Ошибка: " + e.getMessage());
            // The stack trace goes to standard error rather than through the plugin logger.
            e.printStackTrace();

            // The fallback has its own try so that a second failure is reported instead of
            // escaping onCommand. reloadConfig rereads the config file from disk after
            // saveDefaultConfig.
            try {
                plugin.saveDefaultConfig();
                plugin.reloadConfig();
                sender.sendMessage(ChatColor.YELLOW + "Попытка восстановления... Используются настройки по умолчанию.");
            } catch (Exception e2) {
                sender.sendMessage(ChatColor.DARK_RED + "Критическая ошибка! Не удалось восстановить конфигурацию.");
                plugin.getLogger().severe("Критическая ошибка восстановления: " + e2.getMessage());
            }
        }
    }
}
