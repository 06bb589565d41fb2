/* Stand-in for Minecraft's Registries, written from the mod's calls: only the members it uses. */
package net.minecraft.core.registries;

public class Registries {
}
