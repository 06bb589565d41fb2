/* Stand-in for Create's LayeredArmorItem, written from the mod's calls: only the members it uses. */
package com.simibubi.create.foundation.item;

public interface LayeredArmorItem {
}
