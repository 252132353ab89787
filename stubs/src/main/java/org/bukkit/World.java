// Stand-in for the Paper API (see README): only what the plug-in, its example and tests call.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.event.world.TimeSkipEvent;
import org.bukkit.inventory.ItemStack;

public class World {

    private final Server server;
    private final String name;
    private final Environment environment;
    private final Map<String, Block> blocks = new HashMap<>();
    private final Map<String, Biome> biomes = new HashMap<>();
    private Biome biome;
    private long time;
    private boolean storm;
    private boolean thundering;

    public World(Server server, String name, Environment environment, Biome biome) {
        this.server = server;
        this.name = name;
        this.environment = environment;
        this.biome = biome;
    }

    public String getName() {
        return name;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        // Stores time % 24000 and fires nothing; on a server setTime moves the clock forward and
        // raises TimeSkipEvent with reason CUSTOM.
        this.time = time % 24000;
    }

    /** Stand-in for a time skip: the event first, as a server calls it, then the clock moves. */
    public void skipTime(TimeSkipEvent.SkipReason reason, long amount) {
        TimeSkipEvent event = new TimeSkipEvent(this, reason, amount);
        server.getPluginManager().callEvent(event);
        setTime(time + event.getSkipAmount());
    }

    public boolean hasStorm() {
        return storm;
    }

    /** As on a server, a change of storm is announced by WeatherChangeEvent before it happens. */
    public void setStorm(boolean storm) {
        if (this.storm == storm) return;
        server.getPluginManager().callEvent(new WeatherChangeEvent(this, storm));
        this.storm = storm;
    }

    public boolean isThundering() {
        return thundering;
    }

    public void setThundering(boolean thundering) {
        // No ThunderChangeEvent is fired, unlike on a server.
        this.thundering = thundering;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + "," + y + "," + z, key -> new Block(this, x, y, z));
    }

    public int getHighestBlockYAt(Location location) {
        for (int y = 319; y > -64; y--) {
            Block block = blocks.get(location.getBlockX() + "," + y + "," + location.getBlockZ());
            if (block != null && block.getType() != Material.AIR) return y;
        }
        return -64;
    }

    public Biome getBiome(int x, int y, int z) {
        // Biomes are keyed by x and z only; Bukkit biomes also vary with y.
        return biomes.getOrDefault(x + "," + z, biome);
    }

    public void setBiome(int x, int y, int z, Biome biome) {
        biomes.put(x + "," + z, biome);
    }

    /** Stand-in: the whole world becomes one biome. */
    public void setBiome(Biome biome) {
        biomes.clear();
        this.biome = biome;
    }

    public List<Player> getPlayers() {
        return server.getOnlinePlayers().stream().filter(p -> p.getWorld() == this).collect(Collectors.toList());
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Reaches every player in the world, whatever the distance, unlike a server.
        getPlayers().forEach(p -> p.playSound(location, sound, volume, pitch));
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ) {
        spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, 0);
    }

    public void spawnParticle(Particle particle, Location location, int count,
                              double offsetX, double offsetY, double offsetZ, double extra) {
        // Shown to every player in the world, whatever the distance.
        getPlayers().forEach(p -> p.spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, extra));
    }

    /** The stand-in has no item entities: what is dropped is gone. */
    public void dropItem(Location location, ItemStack item) {
    }

    public enum Environment {
        NORMAL, NETHER, THE_END
    }
}
