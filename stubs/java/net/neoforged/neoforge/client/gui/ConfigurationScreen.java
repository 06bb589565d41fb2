/* Stand-in for NeoForge's ConfigurationScreen, written from the mod's calls: only the members it uses. */
package net.neoforged.neoforge.client.gui;

public class ConfigurationScreen {
}
