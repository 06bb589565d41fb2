/* Stand-in for Minecraft's CraftingBookCategory: the recipe book tab a crafting recipe shows in. */
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.Locale;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public enum CraftingBookCategory {
    BUILDING, REDSTONE, EQUIPMENT, MISC;

    /** Written by lower-case name, as in recipe JSON. */
    public static final Codec<CraftingBookCategory> CODEC = Codec.STRING.xmap(
            name -> valueOf(name.toUpperCase(Locale.ROOT)), c -> c.name().toLowerCase(Locale.ROOT));
    /** Written by ordinal. */
    public static final StreamCodec<ByteBuf, CraftingBookCategory> STREAM_CODEC =
            ByteBufCodecs.VAR_INT.map(i -> values()[i], CraftingBookCategory::ordinal);
}
