/* Stand-in for Minecraft's HolderLookup, written from the mod's calls: only the members it uses. */
package net.minecraft.core;

public class HolderLookup {
}
