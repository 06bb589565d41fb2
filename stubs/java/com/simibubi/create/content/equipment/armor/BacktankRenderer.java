/* Stand-in for Create's BacktankRenderer, written from the mod's calls: only the members it uses. */
package com.simibubi.create.content.equipment.armor;

public class BacktankRenderer {
}
