/* Stand-in for NeoForge's DeferredHolder, written from the mod's calls: only the members it uses. */
package net.neoforged.neoforge.registries;

public class DeferredHolder {
}
