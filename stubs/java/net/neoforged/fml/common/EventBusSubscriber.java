/* Stand-in for NeoForge FML's EventBusSubscriber, written from the mod's calls: only the members it uses. */
package net.neoforged.fml.common;

public @interface EventBusSubscriber {
}
