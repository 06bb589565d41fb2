/* Stand-in for NeoForge FML's ModContainer, written from the mod's calls: only the members it uses. */
package net.neoforged.fml;

public class ModContainer {
}
