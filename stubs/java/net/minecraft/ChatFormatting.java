/* Stand-in for Minecraft's ChatFormatting, written from the mod's calls: only the members it uses. */
package net.minecraft;

public class ChatFormatting {
}
