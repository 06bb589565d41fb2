/* Stand-in for Minecraft's Input, written from the mod's calls: only the members it uses. */
package net.minecraft.client.player;

public class Input {
}
