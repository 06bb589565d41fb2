/* Stand-in for NeoForge's DeferredRegister, written from the mod's calls: only the members it uses. */
package net.neoforged.neoforge.registries;

public class DeferredRegister {
}
