/* Stand-in for Minecraft's ShapedRecipe, written from the mod's calls: only the members it uses. */
package net.minecraft.world.item.crafting;

public class ShapedRecipe {
}
