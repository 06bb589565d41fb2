/* Stand-in for Minecraft's AbstractClientPlayer, written from the mod's calls: only the members it uses. */
package net.minecraft.client.player;

public class AbstractClientPlayer {
}
