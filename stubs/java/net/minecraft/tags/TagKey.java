/* Stand-in for Minecraft's TagKey, written from the mod's calls: only the members it uses. */
package net.minecraft.tags;

public class TagKey {
}
