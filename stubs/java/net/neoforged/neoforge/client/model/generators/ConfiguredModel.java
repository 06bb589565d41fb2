/* Stand-in for NeoForge's ConfiguredModel, written from the mod's calls: only the members it uses. */
package net.neoforged.neoforge.client.model.generators;

public class ConfiguredModel {
}
