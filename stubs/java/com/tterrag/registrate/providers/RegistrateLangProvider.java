/* Stand-in for Registrate's RegistrateLangProvider: collects lang entries key by key. */
package com.tterrag.registrate.providers;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class RegistrateLangProvider implements RegistrateProvider {
    private final Map<String, String> data = new LinkedHashMap<>();

    /**
     * Entries only stay in memory here, whereas Registrate writes them to a lang file.
     */
    public void add(String key, String value) {
        if (data.putIfAbsent(key, value) != null) throw new IllegalStateException("Duplicate translation key " + key);
    }

    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }
}
