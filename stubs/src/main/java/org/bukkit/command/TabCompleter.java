// Stand-in for the Paper API (see README): only what the plug-in, its example and tests call.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
