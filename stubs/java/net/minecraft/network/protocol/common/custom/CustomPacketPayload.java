/* Stand-in for Minecraft's CustomPacketPayload, written from the mod's calls: only the members it uses. */
package net.minecraft.network.protocol.common.custom;

public interface CustomPacketPayload {
}
