/* Stand-in for NeoForge's ModConfigSpec: typed config values in nested sections, readable once the config is loaded. */
package net.neoforged.neoforge.common;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Holds every value in memory and never reads or writes a file, unlike NeoForge, where each value
 * is read from the loaded config file; here load and unload only switch the flag that get()
 * checks, and values start at their defaults until set() is called.
 */
public class ModConfigSpec {
    private final Map<String, ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = Collections.unmodifiableMap(values);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Loader hook: values become readable, starting from their defaults unless set. */
    public void load() {
        loaded = true;
    }

    /** Loader hook: values can no longer be read (e.g. when the server stops). */
    public void unload() {
        loaded = false;
    }

    /** All values by dotted path, in definition order. */
    public Map<String, ConfigValue<?>> getValues() {
        return values;
    }

    public static class Builder {
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private final Deque<String> path = new ArrayDeque<>();
        private final List<ConfigValue<?>> built = new ArrayList<>();
        private String comment = "";
        private String translation;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder translation(String key) {
            translation = key;
            return this;
        }

        /**
         * Any comment or translation key set just before push is thrown away here, whereas
         * NeoForge attaches it to the section being opened.
         */
        public Builder push(String section) {
            path.addLast(section);
            comment = "";
            translation = null;
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > path.size()) throw new IllegalArgumentException("Attempted to pop " + count + " sections, only " + path.size() + " open");
            for (int i = 0; i < count; i++) path.removeLast();
            return this;
        }

        private <V extends ConfigValue<?>> V add(String name, V value) {
            String key = path.isEmpty() ? name : String.join(".", path) + "." + name;
            if (values.containsKey(key)) throw new IllegalArgumentException("Config value already defined: " + key);
            value.path = key;
            value.comment = comment;
            value.translation = translation;
            values.put(key, value);
            built.add(value);
            comment = "";
            translation = null;
            return value;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(name, new ConfigValue<>(defaultValue));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(name, new BooleanValue(defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(name, new IntValue(defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(name, new DoubleValue(defaultValue, min, max));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String name, V defaultValue) {
            return add(name, new EnumValue<>(defaultValue));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(name, new ListValue<>(defaultValue, elementValidator, false));
        }

        /**
         * The newElement supplier is ignored in this stub; NeoForge uses it to make a new entry
         * when one is added to the list.
         */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue, Supplier<T> newElement, Predicate<Object> elementValidator) {
            return add(name, new ListValue<>(defaultValue, elementValidator, true));
        }

        public ModConfigSpec build() {
            if (!path.isEmpty()) throw new IllegalStateException("Unclosed config sections: " + path);
            ModConfigSpec spec = new ModConfigSpec(new LinkedHashMap<>(values));
            for (ConfigValue<?> v : built) v.spec = spec;
            return spec;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final T defaultValue;
        private T value;
        ModConfigSpec spec;
        String path;
        String comment;
        String translation;

        ConfigValue(T defaultValue) {
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        @Override
        public T get() {
            if (spec == null) throw new IllegalStateException("Cannot get config value before spec is built");
            if (!spec.loaded) throw new IllegalStateException("Cannot get config value before config is loaded");
            return value;
        }

        public T getDefault() {
            return defaultValue;
        }

        public void set(T newValue) {
            value = correct(newValue);
        }

        /** Brings a value into what this entry accepts; the default when it can't. */
        T correct(T newValue) {
            return newValue == null ? defaultValue : newValue;
        }

        public String getPath() {
            return path;
        }

        public String getComment() {
            return comment;
        }

        public String getTranslation() {
            return translation;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue);
        }

        public boolean getAsBoolean() {
            return get();
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(int defaultValue, int min, int max) {
            super(defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer correct(Integer v) {
            return v == null ? getDefault() : Math.max(min, Math.min(max, v));
        }

        public int getAsInt() {
            return get();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(double defaultValue, double min, double max) {
            super(defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Double correct(Double v) {
            return v == null || v.isNaN() ? getDefault() : Math.max(min, Math.min(max, v));
        }

        public double getAsDouble() {
            return get();
        }

        public double getMin() {
            return min;
        }

        public double getMax() {
            return max;
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(T defaultValue) {
            super(defaultValue);
        }
    }

    /** A list whose invalid elements are dropped on set; an empty list is refused unless allowed. */
    static class ListValue<T> extends ConfigValue<List<? extends T>> {
        private final Predicate<Object> elementValidator;
        private final boolean allowEmpty;

        ListValue(List<? extends T> defaultValue, Predicate<Object> elementValidator, boolean allowEmpty) {
            super(List.copyOf(defaultValue));
            this.elementValidator = elementValidator;
            this.allowEmpty = allowEmpty;
        }

        @Override
        List<? extends T> correct(List<? extends T> v) {
            if (v == null) return getDefault();
            List<T> kept = new ArrayList<>();
            for (T e : v) if (elementValidator.test(e)) kept.add(e);
            if (kept.isEmpty() && !allowEmpty) return getDefault();
            return Collections.unmodifiableList(kept);
        }
    }
}
