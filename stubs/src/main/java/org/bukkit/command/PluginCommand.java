// Stand-in for the Paper API (see README): only what the plug-in, its example and tests call.
package org.bukkit.command;

import java.util.List;

public class PluginCommand extends Command {

    private CommandExecutor executor;

    public PluginCommand(String name) {
        super(name);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        // Checks neither permission nor usage, unlike Bukkit.
        return executor.onCommand(sender, this, commandLabel, args);
    }

    /** With no completer set, Bukkit completes through the executor when it is a TabCompleter. */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return executor instanceof TabCompleter ? ((TabCompleter) executor).onTabComplete(sender, this, alias, args) : List.of();
    }
}
