/* Stand-in for Minecraft's ServerEntity, written from the mod's calls: only the members it uses. */
package net.minecraft.server.level;

public class ServerEntity {
}
