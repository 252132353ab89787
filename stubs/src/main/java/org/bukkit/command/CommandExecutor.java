// Stand-in for the Paper API (see README): only what the plug-in, its example and tests call.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
