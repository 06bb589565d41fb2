/* Stand-in for Minecraft's ClientboundBlockUpdatePacket, written from the mod's calls: only the members it uses. */
package net.minecraft.network.protocol.game;

public class ClientboundBlockUpdatePacket {
}
