// Stand-in for the Paper API (see README): only what the plug-in, its example and tests call.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {

    PersistentDataType<Integer, Integer> INTEGER = new PersistentDataType<>() { };
}
