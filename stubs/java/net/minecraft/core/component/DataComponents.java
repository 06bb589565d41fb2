/* Stand-in for Minecraft's DataComponents, written from the mod's calls: only the members it uses. */
package net.minecraft.core.component;

public class DataComponents {
}
