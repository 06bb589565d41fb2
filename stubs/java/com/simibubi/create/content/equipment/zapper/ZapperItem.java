/* Stand-in for Create's ZapperItem, written from the mod's calls: only the members it uses. */
package com.simibubi.create.content.equipment.zapper;

public class ZapperItem {
}
