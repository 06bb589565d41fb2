/* Stand-in for Minecraft's ByteBufCodecs, written from the mod's calls: only the members it uses. */
package net.minecraft.network.codec;

public class ByteBufCodecs {
}
