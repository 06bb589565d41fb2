/* Stand-in for Minecraft's ItemTags, written from the mod's calls: only the members it uses. */
package net.minecraft.tags;

public class ItemTags {
}
