/* Stand-in for Minecraft's RecipeCategory, written from the mod's calls: only the members it uses. */
package net.minecraft.data.recipes;

public class RecipeCategory {
}
