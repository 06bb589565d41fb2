/* Stand-in for Create's SequencedAssemblyRecipeGen, written from the mod's calls: only the members it uses. */
package com.simibubi.create.api.data.recipe;

public class SequencedAssemblyRecipeGen {
}
