// Stand-in for the Paper API (see README): only what the plug-in, its example and tests call.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.block.Biome;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final List<World> worlds = new ArrayList<>();
    private final List<Player> players = new ArrayList<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = new CommandSender("CONSOLE", true);

    public Server() {
        // Each new Server replaces the static one silently, whereas Bukkit.setServer refuses a
        // second server.
        Bukkit.setServer(this);
    }

    public Collection<? extends Player> getOnlinePlayers() {
        // A snapshot copy, not the unmodifiable live view Bukkit returns.
        return new ArrayList<>(players);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public World getWorld(String name) {
        return worlds.stream().filter(w -> w.getName().equals(name)).findFirst().orElse(null);
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    /** Runs the command a typed line names (by name or alias), without its slash. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split(" +");
        PluginCommand command = getPluginCommand(parts[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** Stand-in: creates a world. */
    public World addWorld(String name, World.Environment environment, Biome biome) {
        World world = new World(this, name, environment, biome);
        worlds.add(world);
        return world;
    }

    /** Stand-in: the player comes online. */
    public void join(Player player) {
        if (!players.contains(player)) players.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    /** Stand-in: the player goes offline. */
    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player);
    }

    /** Stand-in for the plug-in loader: reads plugin.yml from the class path, creates its main class and enables it. */
    public JavaPlugin loadPlugin(File pluginsFolder) throws Exception {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        String name = (String) description.get("name");
        plugin.init(this, name, new File(pluginsFolder, name));
        Map<?, ?> declared = (Map<?, ?>) description.getOrDefault("commands", Map.of());
        declared.forEach((commandName, properties) -> {
            PluginCommand command = new PluginCommand(commandName.toString());
            // Registered only under the bare name and aliases, not also as plugin:command like
            // Bukkit.
            commands.put(command.getName(), command);
            Object aliases = properties == null ? null : ((Map<?, ?>) properties).get("aliases");
            for (Object alias : aliases == null ? List.of() : (List<?>) aliases) {
                commands.put(alias.toString(), command);
            }
        });
        plugins.add(plugin);
        // Only onEnable is called; Bukkit calls onLoad first.
        plugin.onEnable();
        return plugin;
    }

    /** Stand-in: disables every plug-in, as on shutdown. */
    public void disablePlugins() {
        // Only onDisable runs, in load order; Bukkit disables in reverse and also cancels each
        // plug-in's tasks and unregisters its listeners.
        plugins.forEach(JavaPlugin::onDisable);
        plugins.clear();
    }
}
