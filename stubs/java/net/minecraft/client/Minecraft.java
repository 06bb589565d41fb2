/* Stand-in for Minecraft's Minecraft, written from the mod's calls: only the members it uses. */
package net.minecraft.client;

public class Minecraft {
}
