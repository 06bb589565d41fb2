/* Stand-in for Registrate's RegistryEntry, written from the mod's calls: only the members it uses. */
package com.tterrag.registrate.util.entry;

public class RegistryEntry {
}
