/* Stand-in for NeoForge's ServerTickEvent, written from the mod's calls: only the members it uses. */
package net.neoforged.neoforge.event.tick;

public class ServerTickEvent {
}
