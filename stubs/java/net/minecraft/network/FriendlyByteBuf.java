/* Stand-in for Minecraft's FriendlyByteBuf, written from the mod's calls: only the members it uses. */
package net.minecraft.network;

public class FriendlyByteBuf {
}
