/* Stand-in for Minecraft's StringRepresentable, written from the mod's calls: only the members it uses. */
package net.minecraft.util;

public interface StringRepresentable {
}
