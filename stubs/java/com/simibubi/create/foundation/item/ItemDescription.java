/* Stand-in for Create's ItemDescription, written from the mod's calls: only the members it uses. */
package com.simibubi.create.foundation.item;

public class ItemDescription {
}
