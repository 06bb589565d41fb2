/* Stand-in for Create's TooltipModifier, written from the mod's calls: only the members it uses. */
package com.simibubi.create.foundation.item;

public class TooltipModifier {
}
