/* Stand-in for Minecraft's RecipeOutput, written from the mod's calls: only the members it uses. */
package net.minecraft.data.recipes;

public class RecipeOutput {
}
