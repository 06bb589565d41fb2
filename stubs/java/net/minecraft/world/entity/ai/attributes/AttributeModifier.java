/* Stand-in for Minecraft's AttributeModifier, written from the mod's calls: only the members it uses. */
package net.minecraft.world.entity.ai.attributes;

public class AttributeModifier {
}
