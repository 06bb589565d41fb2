/* Stand-in for Minecraft's RecipeSerializer, written from the mod's calls: only the members it uses. */
package net.minecraft.world.item.crafting;

public interface RecipeSerializer {
}
