/* Stand-in for Minecraft's StreamCodec, written from the mod's calls: only the members it uses. */
package net.minecraft.network.codec;

public class StreamCodec {
}
