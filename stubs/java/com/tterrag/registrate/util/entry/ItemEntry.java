/* Stand-in for Registrate's ItemEntry, written from the mod's calls: only the members it uses. */
package com.tterrag.registrate.util.entry;

public class ItemEntry {
}
