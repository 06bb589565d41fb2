/* Stand-in for Minecraft's RegistryFriendlyByteBuf, written from the mod's calls: only the members it uses. */
package net.minecraft.network;

public class RegistryFriendlyByteBuf {
}
