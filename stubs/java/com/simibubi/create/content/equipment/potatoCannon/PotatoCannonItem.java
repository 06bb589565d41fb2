/* Stand-in for Create's PotatoCannonItem, written from the mod's calls: only the members it uses. */
package com.simibubi.create.content.equipment.potatoCannon;

public class PotatoCannonItem {
}
