// Stand-in for the Paper API (see README): only what the plug-in, its example and tests call.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player extends CommandSender {

    private final UUID uniqueId = UUID.randomUUID();
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<PotionEffectType, PotionEffect> potionEffects = new EnumMap<>(PotionEffectType.class);
    private final List<String> actionBars = new ArrayList<>();
    private final List<Sound> sounds = new ArrayList<>();
    private final List<Particle> particles = new ArrayList<>();
    private Location location;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean playedBefore;
    private double health = 20.0;
    private int freezeTicks;
    private int fireTicks;

    public Player(String name, Location location) {
        super(name, false);
        this.location = location.clone();
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    /** A copy, as Bukkit gives. */
    public Location getLocation() {
        return location.clone();
    }

    public Location getEyeLocation() {
        // Eye height is fixed at 1.62; Bukkit uses the current one, lower when sneaking.
        return getLocation().add(0, 1.62, 0);
    }

    public boolean teleport(Location location) {
        // Always succeeds and fires no PlayerTeleportEvent, unlike Bukkit.
        this.location = location.clone();
        return true;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean isInWater() {
        // Only a WATER block at the feet counts, so a waterlogged block reads as dry, unlike on a
        // server.
        return location.getBlock().getType() == Material.WATER;
    }

    /** Swimming is a state the client starts; the stand-in has no client. */
    public boolean isSwimming() {
        return false;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    /** Stand-in: whether the server has seen this player before. */
    public void setPlayedBefore(boolean playedBefore) {
        this.playedBefore = playedBefore;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        // Any value is accepted; Bukkit throws IllegalArgumentException outside 0 to the maximum
        // health.
        this.health = health;
    }

    public void damage(double amount) {
        // Takes the raw amount with no damage event, armour or death handling.
        health = Math.max(0, health - amount);
    }

    public boolean addPotionEffect(PotionEffect effect) {
        potionEffects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        potionEffects.remove(type);
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return potionEffects.containsKey(type);
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return potionEffects.values();
    }

    public int getFreezeTicks() {
        return freezeTicks;
    }

    public void setFreezeTicks(int ticks) {
        this.freezeTicks = ticks;
    }

    public int getFireTicks() {
        return fireTicks;
    }

    public void setFireTicks(int ticks) {
        this.fireTicks = ticks;
    }

    public void sendActionBar(String message) {
        actionBars.add(message);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sounds.add(sound);
    }

    public void spawnParticle(Particle particle, Location location, int count,
                              double offsetX, double offsetY, double offsetZ, double extra) {
        particles.add(particle);
    }

    /** Stand-in: every action bar this player was sent. */
    public List<String> getActionBars() {
        return actionBars;
    }

    /** Stand-in: every sound this player heard. */
    public List<Sound> getSounds() {
        return sounds;
    }

    /** Stand-in: every particle this player was shown. */
    public List<Particle> getParticles() {
        return particles;
    }
}
