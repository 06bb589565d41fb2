/* Stand-in for NeoForge FML's ModConfig, written from the mod's calls: only the members it uses. */
package net.neoforged.fml.config;

public class ModConfig {
}
