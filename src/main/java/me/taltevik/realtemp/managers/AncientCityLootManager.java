package me.taltevik.realtemp.managers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.taltevik.realtemp.TermoPlugin;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.LootGenerateEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.loot.LootContext;

/**
 * Listens for LootGenerateEvent and may add one normalization book to loot generated in a deep
 * dark biome of a normal world.
 */
public class AncientCityLootManager implements Listener {

    private final TermoPlugin plugin;
    private final EnchantmentManager enchantmentManager;
    private final Random random = new Random();

    public AncientCityLootManager(TermoPlugin plugin, EnchantmentManager enchantmentManager) {
        this.plugin = plugin;
        this.enchantmentManager = enchantmentManager;
    }

    /**
     * Works on a copy of the loot and writes it back with setLoot, so the book becomes part of the
     * generated contents.
     */
    @EventHandler
    public void onLootGenerate(LootGenerateEvent event) {
        // Получаем контекст лута
        LootContext context = event.getLootContext();
        // Без местоположения лут не обрабатываем
        Location location = context.getLocation();
        // Loot generated without a location is left unchanged.
        if (location == null) return;

        // Проверяем, что это Ancient City (биом глубокого мрака в обычном мире)
        if (!isAncientCity(location)) return;

        // Добавляем книгу нормализации как часть лута
        List<ItemStack> loot = new ArrayList<>(event.getLoot());
        addNormalizationBookToLoot(loot, location);

        // Обновляем лут события
        event.setLoot(loot);
    }

    /**
     * Adds at most one book per loot event; when no book rolls, the list is not touched.
     */
    private void addNormalizationBookToLoot(List<ItemStack> loot, Location location) {
        // Определяем уровень нормализации (1-3 уровень)
        int level = determineNormalizationLevel();

        if (level > 0) {
            ItemStack normalizationBook = enchantmentManager.createNormalizationBook(level);
            loot.add(normalizationBook);

            // Логируем генерацию книги
            plugin.getLogger().info("Добавлена книга нормализации " + level + " уровня в лут древнего города");
        }
    }

    /**
     * Any deep dark block in a NORMAL world passes, whatever structure the loot comes from; other
     * environments never pass.
     */
    private boolean isAncientCity(Location location) {
        World world = location.getWorld();
        if (world == null) return false;

        // Проверяем, что мир — overworld
        if (world.getEnvironment() == World.Environment.NORMAL) {
            // Получаем ключ биома блока (например "deep_dark") и проверяем, что биом глубокого мрака
            String biome = location.getBlock().getBiome().getKey().getKey().toLowerCase();
            // Matches against the lower-cased biome key, such as "deep_dark".
            return biome.contains("deep_dark");
        }
        return false;
    }


    private void addNormalizationBookToChest(Inventory inventory, Location location) {
        // Определяем уровень нормализации (1-3 уровень)
        int level = determineNormalizationLevel();

        if (level > 0) {
            ItemStack normalizationBook = enchantmentManager.createNormalizationBook(level);

            // Добавляем книгу в первый пустой слот
            int emptySlot = inventory.firstEmpty();
            if (emptySlot != -1) {
                inventory.setItem(emptySlot, normalizationBook);

                // Логируем генерацию книги
                plugin.getLogger().info("Добавлена книга нормализации " + level + " уровня в сундук в древнем городе");
            }
        }
    }

    /**
     * Returns 0 for no book, otherwise 1 to 3. Overall odds per roll are about 6% for level 1, 3%
     * for level 2 and 1% for level 3.
     */
    private int determineNormalizationLevel() {
        double chance = random.nextDouble() * 100;

        // Шанс появления книги: 10%
        if (chance > 10) return 0;

        // Определяем уровень книги
        double levelChance = random.nextDouble() * 100;

        // Uses a second independent roll, so these shares apply only after the 10% check has
        // passed.
        if (levelChance < 60) return 1;      // 60% шанс на 1 уровень
        else if (levelChance < 90) return 2; // 30% шанс на 2 уровень
        else return 3;                       // 10% шанс на 3 уровень
    }

    // Выдаёт игроку книгу нормализации указанного уровня
    public void giveNormalizationBook(Player player, int level) {
        // Levels outside 1 to 3 and a null player give nothing and send no message.
        if (player == null || level < 1 || level > 3) return;

        ItemStack book = enchantmentManager.createNormalizationBook(level);

        // Добавляем в инвентарь или выбрасываем на землю
        if (player.getInventory().addItem(book).isEmpty()) {
            // addItem returned no leftovers, so the whole book fit into the inventory.
            player.sendMessage("§aВы получили книгу нормализации " + level + " уровня!");
        } else {
            // The inventory had no room, so the book is dropped at the player's feet instead.
            player.getWorld().dropItem(player.getLocation(), book);
            player.sendMessage("§eКнига нормализации выпала на землю!");
        }
    }
}
