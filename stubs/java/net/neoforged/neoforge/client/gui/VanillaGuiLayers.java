/* Stand-in for NeoForge's VanillaGuiLayers, written from the mod's calls: only the members it uses. */
package net.neoforged.neoforge.client.gui;

public class VanillaGuiLayers {
}
