/* Stand-in for Minecraft's Attributes, written from the mod's calls: only the members it uses. */
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
}
