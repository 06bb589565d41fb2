/* Stand-in for Create's MechanicalCraftingRecipe, written from the mod's calls: only the members it uses. */
package com.simibubi.create.content.kinetics.crafter;

public class MechanicalCraftingRecipe {
}
