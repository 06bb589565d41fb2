/* Stand-in for NeoForge FML's Mod, written from the mod's calls: only the members it uses. */
package net.neoforged.fml.common;

public @interface Mod {
}
