/* Stand-in for NeoForge's IConfigScreenFactory, written from the mod's calls: only the members it uses. */
package net.neoforged.neoforge.client.gui;

public class IConfigScreenFactory {
}
