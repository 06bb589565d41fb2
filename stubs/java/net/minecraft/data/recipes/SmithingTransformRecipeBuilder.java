/* Stand-in for Minecraft's SmithingTransformRecipeBuilder, written from the mod's calls: only the members it uses. */
package net.minecraft.data.recipes;

public class SmithingTransformRecipeBuilder {
}
