/* Stand-in for Mojang's InputConstants: keys by type and code, each with a translatable name. */
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

public final class InputConstants {
    public static final int KEY_ESCAPE = 256;
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    private InputConstants() {}

    public enum Type {
        KEYSYM("key.keyboard"),
        SCANCODE("scancode"),
        MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        public Key getOrCreate(int value) {
            return keys.computeIfAbsent(value, v -> new Key(this, v, prefix + "." + suffix(v)));
        }

        private String suffix(int v) {
            if (v < 0) return "unknown";
            if (this == MOUSE) return v == 0 ? "left" : v == 1 ? "right" : v == 2 ? "middle" : String.valueOf(v + 1);
            // printable keys are named after their character, as in key.keyboard.v
            if (this == KEYSYM && v >= 32 && v < 127) return String.valueOf((char) Character.toLowerCase(v));
            // Non-printable keysyms are named by their number here, so 256 becomes
            // key.keyboard.256, unlike Minecraft, which gives them names such as
            // key.keyboard.escape.
            return String.valueOf(v);
        }
    }

    /** One key: its type, its code and its translation key. */
    public static final class Key {
        private final Type type;
        private final int value;
        private final String name;

        private Key(Type type, int value, String name) {
            this.type = type;
            this.value = value;
            this.name = name;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        public Component getDisplayName() {
            return Component.translatable(name);
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
