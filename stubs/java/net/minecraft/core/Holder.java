/* Stand-in for Minecraft's Holder, written from the mod's calls: only the members it uses. */
package net.minecraft.core;

public class Holder {
}
