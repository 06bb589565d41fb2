/* Stand-in for Minecraft's RandomSource, written from the mod's calls: only the members it uses. */
package net.minecraft.util;

public class RandomSource {
}
