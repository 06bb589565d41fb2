/* Stand-in for Minecraft's StringUtil, written from the mod's calls: only the members it uses. */
package net.minecraft.util;

public class StringUtil {
}
