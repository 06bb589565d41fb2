/* Stand-in for Minecraft's ServerPlayer, written from the mod's calls: only the members it uses. */
package net.minecraft.server.level;

public class ServerPlayer {
}
