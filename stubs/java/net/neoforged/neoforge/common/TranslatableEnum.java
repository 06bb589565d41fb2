/* Stand-in for NeoForge's TranslatableEnum, written from the mod's calls: only the members it uses. */
package net.neoforged.neoforge.common;

public interface TranslatableEnum {
}
