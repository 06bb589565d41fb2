/* Stand-in for Minecraft's MinecraftServer, written from the mod's calls: only the members it uses. */
package net.minecraft.server;

public class MinecraftServer {
}
