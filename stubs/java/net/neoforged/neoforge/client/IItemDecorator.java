/* Stand-in for NeoForge's IItemDecorator, written from the mod's calls: only the members it uses. */
package net.neoforged.neoforge.client;

public interface IItemDecorator {
}
