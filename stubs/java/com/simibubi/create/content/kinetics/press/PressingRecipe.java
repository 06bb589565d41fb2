/* Stand-in for Create's PressingRecipe, written from the mod's calls: only the members it uses. */
package com.simibubi.create.content.kinetics.press;

public class PressingRecipe {
}
