/* Stand-in for Minecraft's Unit (a value with a single instance), written from the mod's calls. */
package net.minecraft.util;

import com.mojang.serialization.Codec;

public enum Unit {
    INSTANCE;

    public static final Codec<Unit> CODEC = Codec.unit(INSTANCE);
}
