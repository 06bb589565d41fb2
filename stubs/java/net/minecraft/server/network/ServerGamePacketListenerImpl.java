/* Stand-in for Minecraft's ServerGamePacketListenerImpl, written from the mod's calls: only the members it uses. */
package net.minecraft.server.network;

public class ServerGamePacketListenerImpl {
}
