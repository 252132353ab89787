// Stand-in for the Paper API (see README): only what the plug-in, its example and tests call.
package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer {

    private final Map<String, Object> values = new HashMap<>();

    /**
     * The type argument is ignored; Bukkit also checks it matches.
     */
    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
        return values.containsKey(key.toString());
    }

    @SuppressWarnings("unchecked")
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        return (C) values.get(key.toString());
    }

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        values.put(key.toString(), value);
    }

    /** Stand-in: item meta is copied with its data. */
    public PersistentDataContainer copy() {
        PersistentDataContainer copy = new PersistentDataContainer();
        copy.values.putAll(values);
        return copy;
    }
}
