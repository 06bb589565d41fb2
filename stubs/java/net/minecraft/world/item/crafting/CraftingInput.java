/* Stand-in for Minecraft's CraftingInput, written from the mod's calls: only the members it uses. */
package net.minecraft.world.item.crafting;

public class CraftingInput {
}
