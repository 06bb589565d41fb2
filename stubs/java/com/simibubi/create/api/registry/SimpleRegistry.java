/* Stand-in for Create's SimpleRegistry: a plain key to value map for per-object data. */
package com.simibubi.create.api.registry;

import java.util.HashMap;
import java.util.Map;

public class SimpleRegistry<K, V> {
    private final Map<K, V> values = new HashMap<>();

    public static <K, V> SimpleRegistry<K, V> create() {
        return new SimpleRegistry<>();
    }

    public void register(K key, V value) {
        values.put(key, value);
    }

    public V get(K key) {
        return values.get(key);
    }
}
