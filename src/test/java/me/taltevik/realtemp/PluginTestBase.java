/*
 * Gives each test a fresh server with three worlds: plains in the overworld, nether wastes and the
 * end. The plugin is loaded into a temporary plugins folder, and one survival player joins at 0.5,
 * 64, 0.5 in the overworld. Tests then advance the scheduler with tick, fire events with call, and
 * read chat through command, chat and plain.
 */
package me.taltevik.realtemp;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** The plug-in loaded through plugin.yml into the stand-in server, with one world of each kind and one player online. */
public abstract class PluginTestBase {

    /**
     * JUnit makes a new empty directory for each test, so the plugin writes its default config.yml
     * again every time.
     */
    @TempDir
    protected Path pluginsFolder;
    protected Server server;
    protected World world;
    protected World nether;
    protected World end;
    protected TermoPlugin plugin;
    protected Player player;

    @BeforeEach
    void startServer() throws Exception {
        server = new Server();
        world = server.addWorld("world", World.Environment.NORMAL, Biome.PLAINS);
        nether = server.addWorld("world_nether", World.Environment.NETHER, Biome.NETHER_WASTES);
        end = server.addWorld("world_the_end", World.Environment.THE_END, Biome.THE_END);
        plugin = (TermoPlugin) server.loadPlugin(pluginsFolder.toFile());
        player = new Player("Steve", new Location(world, 0.5, 64, 0.5));
        server.join(player);
        // The join greeting is cleared so tests see only what their own steps produce.
        player.getMessages().clear();
    }

    protected void tick(int ticks) {
        // Each step runs one scheduler tick, and 20 ticks make one game second.
        for (int i = 0; i < ticks; i++) server.getScheduler().tick();
    }

    protected void call(Event event) {
        server.getPluginManager().callEvent(event);
    }

    /** What the player is sent in reply to a typed command, colours stripped, one line each. */
    protected String command(String line) {
        // Clearing first makes the reply contain only this command's output.
        player.getMessages().clear();
        server.dispatchCommand(player, line);
        return chat();
    }

    protected String chat() {
        return plain(player.getMessages());
    }

    /**
     * The method is static so a test can also read another player's list, as the reload test does.
     * An empty list gives "".
     */
    protected static String plain(List<String> lines) {
        return lines.stream().map(ChatColor::stripColor).collect(Collectors.joining("\n"));
    }
}
