package me.taltevik.realtemp.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import me.taltevik.realtemp.TermoPlugin;
import me.taltevik.realtemp.systems.BiomeTemperatureSystem;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Handles visual effects for player temperatures.
 */
public class PlayerEffects {

    private final TermoPlugin plugin;
    private final Random random = new Random();

    // Cache para rastrear quando los efectos fueron aplicados por última vez
    private final Map<Player, Long> lastBreathTime = new HashMap<>();
    private final Map<Player, Long> lastHeatEffectTime = new HashMap<>();

    public PlayerEffects(TermoPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Apply visual effects for a player based on their temperature zone and actual temperature.
     * @param player The player to apply effects to
     * @param zone The temperature zone of the player
     * @param temperature The actual temperature value
     */
    public void applyVisualEffects(Player player, BiomeTemperatureSystem.TemperatureZone zone, double temperature) {
        // Aplicar efectos de respiración para temperaturas frías
        if (zone.isCold() || temperature <= 15) {
            // Zone and temperature are checked separately, so either one alone triggers breath;
            // the cold and heat branches are independent and can both run.
            spawnBreathEffect(player, temperature, zone);
        }

        // Aplicar efectos de calor para temperaturas cálidas
        if (zone.isHot() || temperature >= 30) {
            spawnHeatEffect(player, temperature, zone);
        }

        // Efectos específicos por zona
        switch (zone) {
            case HYPOTHERMIA:
                // Each call starts its own 20-tick task, so calls closer than 20 ticks apart run
                // side by side.
                spawnHypothermiaEffects(player);
                break;
            case EXTREME_COLD:
                spawnExtremeColdEffects(player);
                break;
            case HEATSTROKE:
                spawnHeatstrokeEffects(player);
                break;
            case EXTREME_HEAT:
                spawnExtremeHeatEffects(player);
                break;
            default:
                // No hay efectos adicionales para las demás zonas
                break;
        }
    }

    /**
     * Spawn breath effects based on temperature (visible when cold)
     */
    private void spawnBreathEffect(Player player, double temperature, BiomeTemperatureSystem.TemperatureZone zone) {
        // Control de frecuencia - solo generar partículas periódicamente, no cada tick
        long currentTime = System.currentTimeMillis();
        // A player with no entry defaults to 0, so the first call always passes the interval
        // check.
        long lastTime = lastBreathTime.getOrDefault(player, 0L);

        // Intervalo fijo entre respiraciones
        int breathInterval = 750; // ms

        // Controlar frecuencia - no siempre debe generar partículas
        if (currentTime - lastTime < breathInterval) {
            return;
        }

        // The timestamp is stored before the water and Nether checks, so a suppressed breath still
        // uses up the 750 ms interval.
        lastBreathTime.put(player, currentTime);

        // No generar partículas bajo el agua
        if (player.isInWater() || player.isSwimming()) {
            return;
        }

        // No generar efectos en el Nether
        World world = player.getWorld();
        if (world.getEnvironment() == World.Environment.NETHER) {
            return;
        }

        // Obtener localización ligeramente más alejada del jugador
        Location eyeLoc = player.getEyeLocation();
        // This is the mouth point: 0.15 blocks along the look direction from the eyes, then 0.1
        // down.
        Location mouthPos = eyeLoc.clone().add(player.getLocation().getDirection().multiply(0.15)).add(0, -0.1, 0);

        // Calcular partículas basadas en temperatura - mucho más sutiles
        int particleCount = 1;
        double particleSize = 0.01;
        Particle particleType = Particle.CLOUD;

        // Ajustar parámetros según temperatura
        if (temperature <= -20) {
            // The first matching band wins; for example, -15 gives 3 particles at size 0.025.
            // Above 10 the particle switches to WHITE_ASH.
            particleCount = 4;
            particleSize = 0.03;
        } else if (temperature <= -10) {
            particleCount = 3;
            particleSize = 0.025;
        } else if (temperature <= 0) {
            particleCount = 2;
            particleSize = 0.02;
        } else if (temperature <= 10) {
            particleCount = 1;
            particleSize = 0.015;
        } else {
            particleCount = 1;
            particleSize = 0.01;
            // Por encima de 10 grados, usar ceniza que es más sutil
            particleType = Particle.WHITE_ASH;
        }

        // Generar partículas con variación para hacer el efecto más natural
        for (int i = 0; i < particleCount; i++) {
            // Añadir variación a la posición de partículas
            double offsetX = (random.nextDouble() - 0.5) * 0.08;
            // The spread is ±0.04 on X and Z and ±0.02 on Y around the mouth.
            double offsetY = (random.nextDouble() - 0.5) * 0.04;
            double offsetZ = (random.nextDouble() - 0.5) * 0.08;

            Location particlePos = mouthPos.clone().add(offsetX, offsetY, offsetZ);

            // Dirección vertical muy sutil con leve variación
            double dirX = player.getLocation().getDirection().getX() * 0.02;
            // With a count of 0 in the spawn call below, these values act as the particle's
            // velocity and particleSize as its speed, not as a random spread.
            double dirY = 0.01;
            double dirZ = player.getLocation().getDirection().getZ() * 0.02;

            // Añadir ligera variación a la dirección
            dirX += (random.nextDouble() - 0.5) * 0.01;
            dirY += (random.nextDouble() - 0.5) * 0.005;
            dirZ += (random.nextDouble() - 0.5) * 0.01;

            // Partículas visibles solo para el propio jugador
            player.spawnParticle(particleType, particlePos, 0, dirX, dirY, dirZ, particleSize);
        }

        // Agregar sonido sutil de respiración ocasionalmente
        if (temperature <= -5 && random.nextDouble() < 0.05) { // 5% de probabilidad
            // Pitch ranges over 0.8 to 1.2.
            float pitch = 0.8f + random.nextFloat() * 0.4f;
            // The sound goes through the world, so nearby players hear it too, while the breath
            // particles are shown only to this player.
            player.getWorld().playSound(player.getLocation(), Sound.ENTITY_PLAYER_BREATH, 0.1f, pitch);
        }
    }

    /**
     * Spawn heat effects when player is too hot
     */
    private void spawnHeatEffect(Player player, double temperature, BiomeTemperatureSystem.TemperatureZone zone) {
        // Control de frecuencia - solo generar periódicamente
        long currentTime = System.currentTimeMillis();
        long lastTime = lastHeatEffectTime.getOrDefault(player, 0L);

        // Intervalo fijo entre efectos
        int effectInterval = 1000; // ms

        // Controlar frecuencia - no siempre debe generar partículas
        if (currentTime - lastTime < effectInterval) {
            return;
        }

        // The interval is used up even between 30 and 35, where no particles spawn.
        lastHeatEffectTime.put(player, currentTime);

        // Obtener posición base
        Location headPos = player.getLocation().add(0, 1.8, 0);

        // Calor (35+°C): partícula sutil
        if (temperature >= 35) {
            // The bands add up: at 45 or more, all four spawn calls below run.
            player.spawnParticle(Particle.SQUID_INK, headPos, 1, 0.08, 0.08, 0.08, 0.008);
        }

        // Calor intenso (40+°C): añadir humo
        if (temperature >= 40) {
            player.spawnParticle(Particle.SMOKE, headPos, 2, 0.04, 0.04, 0.04, 0.001);
            player.spawnParticle(Particle.CAMPFIRE_COSY_SMOKE, headPos, 1, 0.02, 0.02, 0.02, 0.0005);
        }

        // Alto calor (45+°C): Un poco más intenso
        if (temperature >= 45) {
            player.spawnParticle(Particle.FLAME, headPos, 1, 0.03, 0.03, 0.03, 0.003);
        }
    }

    /**
     * Spawn hypothermia effects (more intense)
     */
    private void spawnHypothermiaEffects(Player player) {
        // Grupo de partículas alrededor del jugador
        new BukkitRunnable() {
            int counter = 0;

            @Override
            public void run() {
                // Starts with no delay and repeats every tick, so the task spawns 20 times, about
                // one second at 20 TPS.
                if (counter >= 20) {
                    this.cancel();
                    return;
                }

                // The location is read again every tick, so the particles follow the player while
                // the task runs.
                Location loc = player.getLocation();

                // Partículas de nube para respiración visible
                player.spawnParticle(Particle.CLOUD, loc.add(0, 1, 0), 3, 0.2, 0.3, 0.2, 0.01);

                // Copos de nieve aleatorios alrededor del jugador
                for (int i = 0; i < 5; i++) {
                    double angle = random.nextDouble() * Math.PI * 2;
                    double radius = random.nextDouble();
                    // The radius is drawn uniformly, so flakes are denser near the player than at
                    // the 1-block rim.
                    double x = Math.cos(angle) * radius;
                    double z = Math.sin(angle) * radius;
                    double y = random.nextDouble() * 1.5;

                    // The cloud spawn above moved loc up by 1 in place, so the flakes sit 1 to 2.5
                    // blocks above the feet.
                    Location particleLoc = loc.clone().add(x, y, z);
                    player.spawnParticle(Particle.SNOWFLAKE, particleLoc, 1, 0, 0, 0, 0.005);
                }

                counter++;
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    /**
     * Spawn extreme cold effects (very sparse, environmental only)
     */
    private void spawnExtremeColdEffects(Player player) {
        // Solo efectos ambientales, muy dispersos
        Location loc = player.getLocation();

        // Pocas partículas dispersas alrededor del jugador
        for (int i = 0; i < 8; i++) {
            // Posición aleatoria en un radio pequeño
            double angle = random.nextDouble() * Math.PI * 2;
            // The radius reaches at most 0.8 blocks and the height at most 1.2 above the feet; the
            // frost below stays within 0.6 at 0.1 up.
            double radius = random.nextDouble() * 0.8;
            double x = Math.cos(angle) * radius;
            double z = Math.sin(angle) * radius;
            double y = random.nextDouble() * 1.2;

            Location particleLoc = loc.clone().add(x, y, z);

            // Solo unos pocos copos sin movimiento, para efecto ambiental
            player.spawnParticle(Particle.SNOWFLAKE, particleLoc, 1, 0, 0, 0, 0);
        }

        // Añadir factor aleatorio para evitar el mismo patrón
        if (random.nextDouble() < 0.3) { // Solo en 30% de los casos
            // Partículas en el suelo que parecen escarcha
            for (int i = 0; i < 3; i++) {
                double angle = random.nextDouble() * Math.PI * 2;
                double radius = random.nextDouble() * 0.6;
                double x = Math.cos(angle) * radius;
                double z = Math.sin(angle) * radius;

                Location groundLoc = loc.clone().add(x, 0.1, z);
                player.spawnParticle(Particle.WHITE_ASH, groundLoc, 1, 0, 0, 0, 0);
            }
        }
    }

    /**
     * Spawn heatstroke effects (more intense)
     */
    private void spawnHeatstrokeEffects(Player player) {
        // Grupo de partículas alrededor del jugador
        new BukkitRunnable() {
            int counter = 0;

            @Override
            public void run() {
                // Runs 30 times; flames appear on ticks 0, 3, …, 27 (10 bursts) and sparks on
                // ticks 0, 5, …, 25 (6 bursts of 2).
                if (counter >= 30) {
                    this.cancel();
                    return;
                }

                // A fresh location each tick keeps the smoke one block above the feet as the
                // player moves.
                Location loc = player.getLocation().add(0, 1, 0);

                // Humo denso y negro
                player.spawnParticle(Particle.SQUID_INK, loc, 2, 0.15, 0.15, 0.15, 0.015);

                // Fuego cada 3 ticks
                if (counter % 3 == 0) {
                    player.spawnParticle(Particle.FLAME, loc, 1, 0.08, 0.08, 0.08, 0.008);
                    player.spawnParticle(Particle.SMOKE, loc, 2, 0.1, 0.1, 0.1, 0.01);
                }

                // Chispas ocasionales
                if (counter % 5 == 0) {
                    for (int i = 0; i < 2; i++) {
                        double offsetX = (random.nextDouble() - 0.5) * 0.2;
                        double offsetY = random.nextDouble() * 0.15;
                        double offsetZ = (random.nextDouble() - 0.5) * 0.2;

                        Location sparkLoc = loc.clone().add(offsetX, offsetY, offsetZ);
                        player.spawnParticle(Particle.FLAME, sparkLoc, 1, 0.01, 0.01, 0.01, 0.003);
                    }
                }

                counter++;
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    /**
     * Spawn extreme heat effects (very sparse, environmental only)
     */
    private void spawnExtremeHeatEffects(Player player) {
        // Efectos ambientales muy sutiles
        Location loc = player.getLocation().add(0, 1, 0);

        // Pocas partículas dispersas alrededor del jugador
        player.spawnParticle(Particle.SQUID_INK, loc, 2, 0.1, 0.1, 0.1, 0.01);

        // Solo de vez en cuando añadir un toque de calor visible
        if (random.nextDouble() < 0.5) { // 50% de probabilidad
            player.spawnParticle(Particle.SMOKE, loc, 1, 0.05, 0.05, 0.05, 0.005);
        }
    }

    /**
     * Clear player effects cache
     */
    public void clearPlayerEffects(Player player) {
        // These maps are keyed by Player and are emptied only here and in reloadConfig, so each
        // player's entries stay until this is called.
        lastBreathTime.remove(player);
        lastHeatEffectTime.remove(player);
    }

    /**
     * Reload configuration
     */
    public void reloadConfig() {
        // Limpiar cachés cuando se recarga la configuración
        lastBreathTime.clear();
        // After clearing, every player's next breath and heat effect pass the interval check at
        // once.
        lastHeatEffectTime.clear();
    }
}
