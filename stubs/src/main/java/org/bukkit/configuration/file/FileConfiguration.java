// Stand-in for the Bukkit API: a plugin's config, nested maps addressed by dotted paths
// ("A.FirstPoint.X" is A -> FirstPoint -> X), kept on disk as YAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private Map<String, Object> root = new LinkedHashMap<>();

    private Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.", -1)) {
            if (!(value instanceof Map)) {
                return null;
            }
            // Keys are looked up as the YAML loaded them, so a numeric key such as 1 is not found
            // by the text "1". Bukkit turns every key into a string.
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    /** Sets the value at the path, making the sections on the way; null removes it and all under it. */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.", -1);
        Map<String, Object> section = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = section.get(keys[i]);
            if (!(next instanceof Map)) {
                if (value == null) {
                    return;
                }
                next = new LinkedHashMap<String, Object>();
                section.put(keys[i], next);
            }
            section = (Map<String, Object>) next;
        }
        if (value == null) {
            section.remove(keys[keys.length - 1]);
        } else {
            section.put(keys[keys.length - 1], value);
        }
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public double getDouble(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                // Every item is turned into text here, including maps and nulls. Bukkit's
                // getStringList keeps only strings and primitive wrappers.
                list.add(String.valueOf(item));
            }
        }
        return list;
    }

    public void load(File file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            Map<String, Object> loaded = new Yaml().load(reader);
            root = loaded == null ? new LinkedHashMap<>() : loaded;
        }
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        try (Writer writer = Files.newBufferedWriter(file.toPath())) {
            new Yaml(options).dump(root, writer);
        }
    }
}
