/* Stand-in for Minecraft's BlockTags, written from the mod's calls: only the members it uses. */
package net.minecraft.tags;

public class BlockTags {
}
