/*
 * Entry point of the plugin: on enable it writes the default config if none exists, builds the
 * shared subsystems, wires them into command executors and event listeners, and starts the
 * periodic temperature tasks. The biome system and enchantment manager are single instances passed
 * to every consumer, so all listeners and commands see the same state. Reload re-reads the config
 * file and then pushes it into the biome system and temperature manager, and disable stops the
 * temperature tasks.
 */
package me.taltevik.realtemp;

import me.taltevik.realtemp.commands.BiomeCommand;
import me.taltevik.realtemp.commands.ReloadCommand;
import me.taltevik.realtemp.commands.TemperatureCommand;
import me.taltevik.realtemp.listeners.AnvilListener;
import me.taltevik.realtemp.listeners.EnvironmentListener;
import me.taltevik.realtemp.listeners.PlayerListener;
import me.taltevik.realtemp.managers.AncientCityLootManager;
import me.taltevik.realtemp.managers.EnchantmentManager;
import me.taltevik.realtemp.managers.TemperatureManager;
import me.taltevik.realtemp.systems.BiomeTemperatureSystem;

import org.bukkit.plugin.java.JavaPlugin;

public class TermoPlugin extends JavaPlugin {
    
    private TemperatureManager temperatureManager;
    private BiomeTemperatureSystem biomeSystem;
    private EnchantmentManager enchantmentManager;
    private AncientCityLootManager ancientCityLootManager;
    /**
     * Set on enable and holds the running plugin for static access; null until onEnable has run.
     */
    private static TermoPlugin instance;
    
    @Override
    public void onEnable() {
        instance = this;
        
        // Сохраняем конфигурацию по умолчанию
        saveDefaultConfig();
        
        // Инициализируем системы в правильном порядке
        this.biomeSystem = new BiomeTemperatureSystem(this);
        // Built before the temperature manager because that constructor takes this instance, and
        // the loot manager below receives the same instance.
        this.enchantmentManager = new EnchantmentManager(this);
        this.temperatureManager = new TemperatureManager(this, biomeSystem, enchantmentManager);
        this.ancientCityLootManager = new AncientCityLootManager(this, enchantmentManager);
        
        // Регистрируем команды
        registerCommands();
        
        // Регистрируем слушатели событий
        registerListeners();
        
        // Запускаем задачи
        startTasks();
        
        getLogger().info("Realistic Temperature Plugin v2.0 запущен!");
        getLogger().info("Система реалистичных температур: -70°C до +80°C");
        getLogger().info("Зачарование нормализации активировано!");
    }
    
    @Override
    public void onDisable() {
        // Останавливаем все задачи
        if (temperatureManager != null) {
            // Null when onEnable threw before the temperature manager was created, so shutdown
            // must not assume it exists.
            temperatureManager.stopAllTasks();
        }
        
        getLogger().info("Realistic Temperature Plugin отключен!");
    }
    
    private void registerCommands() {
        TemperatureCommand tempCommand = new TemperatureCommand(this);
        BiomeCommand biomeCommand = new BiomeCommand(biomeSystem);
        ReloadCommand reloadCommand = new ReloadCommand(this);
        
        // Each name must be declared in plugin.yml, otherwise getCommand returns null and
        // setExecutor throws, aborting enable; two aliases share one executor object.
        getCommand("temperature").setExecutor(tempCommand);
        getCommand("temp").setExecutor(tempCommand);
        getCommand("biometemp").setExecutor(biomeCommand);
        getCommand("biome").setExecutor(biomeCommand);
        getCommand("termoreload").setExecutor(reloadCommand);
        getCommand("treload").setExecutor(reloadCommand);
    }
    
    private void registerListeners() {
        PlayerListener playerListener = new PlayerListener(temperatureManager);
        EnvironmentListener environmentListener = new EnvironmentListener(temperatureManager, biomeSystem);
        AnvilListener anvilListener = new AnvilListener(enchantmentManager);
        
        getServer().getPluginManager().registerEvents(playerListener, this);
        getServer().getPluginManager().registerEvents(environmentListener, this);
        // The loot manager is itself a Listener, so the instance built in onEnable is registered
        // directly instead of a wrapper.
        getServer().getPluginManager().registerEvents(ancientCityLootManager, this);
        getServer().getPluginManager().registerEvents(anvilListener, this);
        
        getLogger().info("Слушатели событий зарегистрированы");
    }
    
    private void startTasks() {
        // Runs after listeners are registered, so scheduled updates and event handlers work from
        // the start.
        temperatureManager.startTemperatureTasks();
    }
    
    public void reloadPluginConfig() {
        // Must run first so the subsystems below read the freshly loaded file rather than cached
        // values.
        reloadConfig();
        
        if (biomeSystem != null) {
            biomeSystem.reloadConfig();
        }
        
        if (temperatureManager != null) {
            temperatureManager.reloadConfig();
        }
        
        getLogger().info("Конфигурация перезагружена с реалистичными значениями!");
    }
    
    // Геттеры для доступа к системам
    public static TermoPlugin getInstance() {
        // Returns null if called before onEnable.
        return instance;
    }
    
    public TemperatureManager getTemperatureManager() {
        return temperatureManager;
    }
    
    public BiomeTemperatureSystem getBiomeSystem() {
        return biomeSystem;
    }
    
    public EnchantmentManager getEnchantmentManager() {
        return enchantmentManager;
    }
    
    public AncientCityLootManager getAncientCityLootManager() {
        return ancientCityLootManager;
    }
}
