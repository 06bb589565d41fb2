/* Stand-in for NeoForge's KeyConflictContext, written from the mod's calls: only the members it uses. */
package net.neoforged.neoforge.client.settings;

public class KeyConflictContext {
}
