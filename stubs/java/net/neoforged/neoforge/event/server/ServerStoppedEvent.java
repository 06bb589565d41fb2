/* Stand-in for NeoForge's ServerStoppedEvent, written from the mod's calls: only the members it uses. */
package net.neoforged.neoforge.event.server;

public class ServerStoppedEvent {
}
