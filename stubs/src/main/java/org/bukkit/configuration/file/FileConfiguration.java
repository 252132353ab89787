// Stand-in for the Paper API (see README): only what the plug-in, its example and tests call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    private final Map<?, ?> root;

    private FileConfiguration(Map<?, ?> root) {
        this.root = root == null ? Map.of() : root;
    }

    /** Stand-in for YamlConfiguration.loadConfiguration: a missing file reads as empty. */
    public static FileConfiguration load(File file) {
        if (!file.exists()) return new FileConfiguration(null);
        // Read errors and malformed YAML propagate here, whereas
        // YamlConfiguration.loadConfiguration logs them and returns an empty configuration.
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return new FileConfiguration(new Yaml().load(reader));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Object get(String path, Object def) {
        Object node = root;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map)) return def;
            node = ((Map<?, ?>) node).get(key);
        }
        return node == null ? def : node;
    }

    public double getDouble(String path, double def) {
        Object value = get(path, def);
        return value instanceof Number ? ((Number) value).doubleValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path, def);
        return value instanceof Boolean ? (Boolean) value : def;
    }
}
