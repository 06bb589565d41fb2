/* Stand-in for NeoForge's OnlyIn, written from the mod's calls: only the members it uses. */
package net.neoforged.api.distmarker;

public @interface OnlyIn {
}
