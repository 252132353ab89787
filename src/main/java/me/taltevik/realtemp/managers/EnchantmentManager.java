/*
 * Keeps a thermoregulation "normalization" level from 1 to 3 on items, storing it both as an
 * integer in the item's persistent data container and as lore text. createNormalizationBook makes
 * books that carry the level, and applyBookToItem copies a higher level onto armor or tools.
 * getPlayerNormalizationLevel averages the levels across worn armor. Every path that writes a
 * level goes through applyNormalization, which changes the given stack in place and returns that
 * same stack.
 */
package me.taltevik.realtemp.managers;

import java.util.ArrayList;
import java.util.List;

import me.taltevik.realtemp.TermoPlugin;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class EnchantmentManager {
    private final TermoPlugin plugin;
    /**
     * Key in the plugin's namespace under which the level is stored as an INTEGER; it is read
     * before any lore fallback.
     */
    private final NamespacedKey normalizationKey;


    public EnchantmentManager(TermoPlugin plugin) {
        this.plugin = plugin;
        this.normalizationKey = new NamespacedKey(plugin, "normalization_level");
    }

    /**
     * Получает уровень нормализации предмета
     */
    public int getNormalizationLevel(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return 0;

        ItemMeta meta = item.getItemMeta();
        if (meta == null) return 0;

        // Проверяем в NBT
        if (meta.getPersistentDataContainer().has(normalizationKey, PersistentDataType.INTEGER)) {
            // The stored integer is returned as is, with no check that it lies between 1 and 3.
            return meta.getPersistentDataContainer().get(normalizationKey, PersistentDataType.INTEGER);
        }

        // Проверяем по Lore
        List<String> lore = meta.getLore();
        if (lore != null) {
            for (String line : lore) {
                // Lore fallback for items without the key; only the first line containing the word
                // is decided, and that line returns 0 if it has no numeral.
                if (line.contains("Нормализация")) {
                    // Более длинные числа проверяются первыми, т.к. " I" содержится в " II" и " III"
                    if (line.contains(" III")) return 3;
                    if (line.contains(" II")) return 2;
                    if (line.contains(" I")) return 1;
                }
            }
        }

        return 0;
    }

    /**
     * Применяет зачарование нормализации к предмету
     */
    public ItemStack applyNormalization(ItemStack item, int level) {
        // A level outside 1 to 3 or a missing meta leaves the item untouched and returns it
        // without storing any key.
        if (item == null || level < 1 || level > 3) return item;

        ItemMeta meta = item.getItemMeta();
        if (meta == null) return item;

        // Устанавливаем уровень в NBT
        meta.getPersistentDataContainer().set(normalizationKey,
                PersistentDataType.INTEGER, level);

        // Обновляем Lore
        List<String> lore = meta.getLore();
        if (lore == null) {
            lore = new ArrayList<>();
        }

        // Удаляем старый уровень нормализации если есть
        lore.removeIf(line -> line.contains("Нормализация"));

        // Добавляем в правильном формате
        String romanLevel = getRomanNumeral(level);
        lore.add("§7Нормализация " + romanLevel + " §8(Терморегуляция)");
        lore.add("§8Температура приближается к комфортной");

        // Добавляем дополнительную информацию в зависимости от уровня
        if (level == 1) {
            lore.add("§8▸ §735% ближе к норме");
        } else if (level == 2) {
            lore.add("§8▸ §775% ближе к норме");
        } else if (level == 3) {
            lore.add("§8▸ §7100% на норме");
        }

        // The meta is a copy, so the changes only take effect once it is written back onto the
        // item.
        meta.setLore(lore);
        item.setItemMeta(meta);

        return item;
    }

    /**
     * Получает общий уровень нормализации игрока на основе надетой брони
     */
    public int getPlayerNormalizationLevel(Player player) {
        if (player == null) return 0;

        ItemStack[] armorContents = player.getInventory().getArmorContents();
        if (armorContents == null) return 0;

        int totalLevel = 0;
        int armorSlots = 4; // Количество слотов брони

        for (ItemStack armor : armorContents) {
            if (armor != null) {
                // Null slots are skipped, so empty armor slots count as level 0 in the average.
                totalLevel += getNormalizationLevel(armor);
            }
        }

        // Возвращаем средний уровень, но не больше 3
        int effectiveLevel = (int) Math.floor((totalLevel * 3.0) / (armorSlots * 3));
        return Math.min(effectiveLevel, 3);
    }

    /**
     * Создает книгу нормализации определенного уровня
     */
    public ItemStack createNormalizationBook(int level) {
        ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
        // The cast assumes that an ENCHANTED_BOOK stack always yields EnchantmentStorageMeta.
        EnchantmentStorageMeta meta = (EnchantmentStorageMeta) book.getItemMeta();
        if (meta == null) return book;

        // Устанавливаем название
        meta.setDisplayName("§dКнига нормализации " + getRomanNumeral(level));

        // Создаем Lore
        List<String> lore = new ArrayList<>();
        lore.add("§7Зачарование: Нормализация " + getRomanNumeral(level));
        lore.add("§8Терморегуляция тела");
        lore.add("");
        lore.add("§7Уровень " + level + ":");
        lore.add(" §8▪ Температура приближается");
        // Any level other than 1 or 2 is described as 100%, including values outside the valid
        // range.
        lore.add(" §8  к комфортной на " + (level == 1 ? "35%" : level == 2 ? "75%" : "100%"));
        lore.add("");
        lore.add("§7Можно наложить на:");
        lore.add(" §8▪ Любую броню");

        lore.add("");
        lore.add("§8Найдено в древних городах");

        meta.setLore(lore);
        book.setItemMeta(meta);

        // This final step writes the level key and the standard lore lines; for a level outside 1
        // to 3 the book is returned without the key.
        return applyNormalization(book, level);
    }


    /**
     * Применяет книгу нормализации к предмету
     */
    public boolean applyBookToItem(ItemStack book, ItemStack target, Player player) {
        if (book == null || target == null) return false;
        // The type check keeps normalized armor from being used as a "book," since such items also
        // return a level above zero.
        if (!book.getType().equals(Material.ENCHANTED_BOOK)) return false;

        // Проверяем, является ли книга книгой нормализации
        int bookLevel = getNormalizationLevel(book);
        if (bookLevel == 0) return false;

        // Проверяем, можно ли применить к целевому предмету
        if (!canApplyToItem(target)) {
            if (player != null) {
                player.sendMessage(ChatColor.RED + "Это зачарование нельзя применить к данному предмету!");
            }
            return false;
        }

        // Проверяем текущий уровень нормализации
        int currentLevel = getNormalizationLevel(target);
        // Only a strictly higher level is applied, so a book of the same or a lower level leaves
        // the target unchanged.
        if (currentLevel >= bookLevel) {
            if (player != null) {
                player.sendMessage(ChatColor.YELLOW + "На предмете уже есть более сильное или равное зачарование нормализации!");
            }
            return false;
        }

        // Применяем нормализацию
        applyNormalization(target, bookLevel);

        if (player != null) {
            player.sendMessage(ChatColor.GREEN + "Зачарование 'Нормализация " + getRomanNumeral(bookLevel) + "' успешно применено к предмету!");
            player.playSound(player.getLocation(), Sound.BLOCK_ANVIL_USE, 1.0f, 1.0f);
        }

        return true;
    }

    /**
     * Проверяет, можно ли применить нормализацию к данному предмету
     */
    private boolean canApplyToItem(ItemStack item) {
        if (item == null) return false;

        Material type = item.getType();
        String typeName = type.name();

        // Броня
        if (typeName.contains("_HELMET") ||
                typeName.contains("_CHESTPLATE") ||
                typeName.contains("_LEGGINGS") ||
                typeName.contains("_BOOTS")) {
            return true;
        }

        // Инструменты и оружие
        if (typeName.contains("_PICKAXE") ||
                typeName.contains("_AXE") ||
                typeName.contains("_SHOVEL") ||
                typeName.contains("_HOE") ||
                typeName.contains("_SWORD")) {
            return true;
        }

        return false;
    }

    /**
     * Создает броню с нормализацией
     */
    public ItemStack createNormalizationArmor(Material armorType, int level) {
        // Materials that are not armor give null instead of an item, so callers must check the
        // result.
        if (!armorType.name().contains("_HELMET") &&
                !armorType.name().contains("_CHESTPLATE") &&
                !armorType.name().contains("_LEGGINGS") &&
                !armorType.name().contains("_BOOTS")) {
            return null;
        }

        ItemStack armor = new ItemStack(armorType);
        // A level outside 1 to 3 yields plain armor with no normalization.
        return applyNormalization(armor, level);
    }

    /**
     * Преобразует уровень в римскую цифру
     */
    private String getRomanNumeral(int level) {
        switch (level) {
            case 1: return "I";
            case 2: return "II";
            case 3: return "III";
            case 4: return "IV";
            case 5: return "V";
            // Levels without a numeral here are written as decimal digits.
            default: return String.valueOf(level);
        }
    }
}
