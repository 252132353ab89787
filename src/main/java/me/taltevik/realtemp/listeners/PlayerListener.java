/*
 * Keeps each player's tracked temperature in step with join, respawn, death and item-consume
 * events. All storage and zone lookup go through the TemperatureManager given at construction.
 * Join and respawn reset the temperature. Join also shows intro text to first-time players and
 * warns when the current zone reports itself dangerous. Death picks a chat message from the zone
 * the player is in at that moment. Some consumed items read the current value and write back a
 * shifted one.
 */
package me.taltevik.realtemp.listeners;

import me.taltevik.realtemp.managers.TemperatureManager;
import me.taltevik.realtemp.systems.BiomeTemperatureSystem;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionType;

public class PlayerListener implements Listener {
    /**
     * Shared manager that holds per-player temperature; every handler reads and writes through it,
     * so this listener keeps no temperature state of its own.
     */
    private final TemperatureManager temperatureManager;
    
    public PlayerListener(TemperatureManager temperatureManager) {
        this.temperatureManager = temperatureManager;
    }
    
    /**
     * The reset runs before the zone lookup, so the danger check below sees the player's state
     * right after the reset.
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        
        // Reset temperature to normal on join
        temperatureManager.resetTemperature(player);
        
        // Send welcome message if it's their first time
        if (!player.hasPlayedBefore()) {
            // hasPlayedBefore is false only on a player's first join to the server, so these intro
            // lines go out once per player.
            player.sendMessage(ChatColor.GOLD + "=== Добро пожаловать в мир с реалистичной температурой! ===");
            player.sendMessage(ChatColor.YELLOW + "В этом мире температура влияет на ваше состояние:");
            player.sendMessage(ChatColor.WHITE + "• " + ChatColor.BLUE + "❄ Холод" + ChatColor.WHITE + " - замедление, замерзание");
            player.sendMessage(ChatColor.WHITE + "• " + ChatColor.RED + "☀ Жара" + ChatColor.WHITE + " - голод, урон");
            player.sendMessage(ChatColor.WHITE + "• " + ChatColor.GREEN + "✓ Комфорт" + ChatColor.WHITE + " - никаких эффектов");
            player.sendMessage(ChatColor.YELLOW + "Используйте " + ChatColor.WHITE + "/temperature" + ChatColor.YELLOW + " для просмотра текущей температуры");
        }
        
        // Warn if the player is in a dangerous zone
        BiomeTemperatureSystem.TemperatureZone zone = temperatureManager.getPlayerZone(player);
        // The zone enum decides what counts as dangerous; only then does the player get the two
        // warning lines, with the zone shown by its display name.
        if (zone.isDangerous()) {
            player.sendMessage(ChatColor.RED + "⚠ Внимание! Вы находитесь в опасной температурной зоне: " + zone.getDisplayName());
            player.sendMessage(ChatColor.YELLOW + "Используйте подходящую одежду и ищите укрытие!");
        }
    }
    
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
    }
    
    /**
     * Every respawn restores normal temperature and tells the player, whatever the cause of death.
     */
    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        
        // Reset temperature on respawn
        temperatureManager.resetTemperature(player);
        
        player.sendMessage(ChatColor.YELLOW + "Ваша температура сброшена к норме после возрождения.");
    }
    
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        
        // Check if death was due to temperature
        BiomeTemperatureSystem.TemperatureZone zone = temperatureManager.getPlayerZone(player);
        
        // HYPOTHERMIA and HEATSTROKE each get their own message. EXTREME_COLD or SEVERE_COLD share
        // one, and EXTREME_HEAT or VERY_HOT share another. Any other zone leaves the default death
        // message unchanged. The zone is read at death time rather than from the damage cause, so
        // a fall or a mob kill inside one of these zones also gets the temperature wording.
        if (zone == BiomeTemperatureSystem.TemperatureZone.HYPOTHERMIA) {
            event.setDeathMessage(ChatColor.BLUE + player.getName() + " замерз насмерть от гипотермии");
        } else if (zone == BiomeTemperatureSystem.TemperatureZone.HEATSTROKE) {
            event.setDeathMessage(ChatColor.RED + player.getName() + " сгорел от теплового удара");
        } else if (zone == BiomeTemperatureSystem.TemperatureZone.EXTREME_COLD || 
                   zone == BiomeTemperatureSystem.TemperatureZone.SEVERE_COLD) {
            event.setDeathMessage(ChatColor.AQUA + player.getName() + " не выдержал экстремального холода");
        } else if (zone == BiomeTemperatureSystem.TemperatureZone.EXTREME_HEAT ||
                   zone == BiomeTemperatureSystem.TemperatureZone.VERY_HOT) {
            event.setDeathMessage(ChatColor.GOLD + player.getName() + " пал жертвой экстремальной жары");
        }
    }
    
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        // Returning early keeps the block-coordinate reads below from touching a null location.
        if (event.getTo() == null || event.getFrom() == null) return;
        
        if (event.getFrom().getBlockX() == event.getTo().getBlockX() &&
            event.getFrom().getBlockY() == event.getTo().getBlockY() &&
            event.getFrom().getBlockZ() != event.getTo().getBlockZ()) {
        }
    }
    
    @EventHandler
    public void onPlayerConsume(PlayerItemConsumeEvent event) {
        Player player = event.getPlayer();
        
        // Switches on the consumed item's material; any material without a case leaves the
        // temperature unchanged.
        switch (event.getItem().getType()) {
            case POTION:
                // Some potions affect temperature
                if (event.getItem().getItemMeta() instanceof PotionMeta) {
                    PotionMeta meta = (PotionMeta) event.getItem().getItemMeta();
                    
                    // A potion with no base type gets no temperature change.
                    if (meta.getBasePotionType() != null) {
                        PotionType potionType = meta.getBasePotionType();
                        
                        // Matches by substring of the enum name, so variants such as
                        // LONG_FIRE_RESISTANCE or STRONG_STRENGTH also warm; e.g. 20.0 becomes
                        // 25.0. The warming test runs first, so a name matching both groups would
                        // warm.
                        if (potionType.toString().contains("FIRE") || 
                            potionType.toString().contains("STRENGTH")) {
                            // Warm potions
                            double newTemp = temperatureManager.getTemperature(player) + 5.0;
                            temperatureManager.setTemperature(player, newTemp);
                            player.sendMessage(ChatColor.YELLOW + "Вы чувствуете прилив тепла от зелья.");
                        } else if (potionType.toString().contains("SLOWNESS") ||
                                   potionType.toString().contains("WEAKNESS")) {
                            // Cold potions
                            double newTemp = temperatureManager.getTemperature(player) - 5.0;
                            // Cooling mirrors warming: 20.0 drops to 15.0, and this listener
                            // applies no bound of its own.
                            temperatureManager.setTemperature(player, newTemp);
                            player.sendMessage(ChatColor.BLUE + "Вы чувствуете холод от зелья.");
                        }
                    }
                }
                break;
                
            // Milk does no arithmetic and resets to whatever the manager treats as normal.
            case MILK_BUCKET:
                // Milk normalizes body temperature
                temperatureManager.resetTemperature(player);
                player.sendMessage(ChatColor.YELLOW + "Молоко освежает и нормализует температуру тела.");
                break;
                
            // All seven cooked foods share this branch. Warming applies only below 20.0, so 18.0
            // becomes 20.0 while 20.0 or more stays unchanged. Because the step is 2.0, a value of
            // 19.5 ends at 21.5.
            case COOKED_BEEF:
            case COOKED_CHICKEN:
            case COOKED_PORKCHOP:
            case COOKED_MUTTON:
            case COOKED_RABBIT:
            case COOKED_SALMON:
            case COOKED_COD:
                // Cooked food warms the body slightly
                double currentTemp = temperatureManager.getTemperature(player);
                if (currentTemp < 20.0) {
                    temperatureManager.setTemperature(player, currentTemp + 2.0);
                    player.sendMessage(ChatColor.YELLOW + "Горячая еда согревает вас изнутри.");
                }
                break;
                
            case SNOWBALL:
                // Snowballs cool down in hot weather
                double temp = temperatureManager.getTemperature(player);
                // Cooling applies only above 25.0; e.g. 27.0 drops to 24.0, and 25.0 itself stays
                // unchanged.
                if (temp > 25.0) {
                    temperatureManager.setTemperature(player, temp - 3.0);
                    player.sendMessage(ChatColor.BLUE + "Снежок освежает в жару.");
                }
                break;
        }
    }

    public void clearPlayerData(Player player) {
    }
}
