// Stand-in for the Paper API (see README): only what the plug-in, its example and tests call.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.potion.PotionType;

public interface ItemMeta {

    String getDisplayName();

    void setDisplayName(String name);

    List<String> getLore();

    void setLore(List<String> lore);

    PersistentDataContainer getPersistentDataContainer();

    /** Stand-in: the one meta the server hands out, as every kind of meta this plug-in tests for. */
    final class Data implements EnchantmentStorageMeta, PotionMeta, Repairable, Cloneable {

        private String displayName;
        private List<String> lore;
        private PersistentDataContainer container = new PersistentDataContainer();
        private int repairCost;
        private PotionType basePotionType;

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public void setDisplayName(String name) {
            this.displayName = name;
        }

        @Override
        public List<String> getLore() {
            return lore == null ? null : new ArrayList<>(lore);
        }

        @Override
        public void setLore(List<String> lore) {
            this.lore = lore == null ? null : new ArrayList<>(lore);
        }

        @Override
        public PersistentDataContainer getPersistentDataContainer() {
            return container;
        }

        @Override
        public int getRepairCost() {
            return repairCost;
        }

        @Override
        public void setRepairCost(int cost) {
            this.repairCost = cost;
        }

        @Override
        public PotionType getBasePotionType() {
            return basePotionType;
        }

        @Override
        public void setBasePotionType(PotionType type) {
            this.basePotionType = type;
        }

        @Override
        public Data clone() {
            try {
                Data copy = (Data) super.clone();
                copy.setLore(lore);
                copy.container = container.copy();
                return copy;
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
