/* Stand-in for Minecraft's ServerLevel, written from the mod's calls: only the members it uses. */
package net.minecraft.server.level;

public class ServerLevel {
}
