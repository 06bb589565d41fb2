/* Stand-in for Minecraft's KeyMapping, written from the mod's calls: only the members it uses. */
package net.minecraft.client;

public class KeyMapping {
}
