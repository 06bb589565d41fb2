/* Stand-in for Minecraft's Mth, written from the mod's calls: only the members it uses. */
package net.minecraft.util;

public class Mth {
}
