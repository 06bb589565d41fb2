/* Stand-in for Minecraft's ResourceKey, written from the mod's calls: only the members it uses. */
package net.minecraft.resources;

public class ResourceKey {
}
