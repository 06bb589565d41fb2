/* Stand-in for NeoForge's ModelFile, written from the mod's calls: only the members it uses. */
package net.neoforged.neoforge.client.model.generators;

public class ModelFile {
}
