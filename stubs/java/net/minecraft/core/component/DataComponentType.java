/* Stand-in for Minecraft's DataComponentType, written from the mod's calls: only the members it uses. */
package net.minecraft.core.component;

public class DataComponentType {
}
