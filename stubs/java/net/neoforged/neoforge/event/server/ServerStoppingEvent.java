/* Stand-in for NeoForge's ServerStoppingEvent, written from the mod's calls: only the members it uses. */
package net.neoforged.neoforge.event.server;

public class ServerStoppingEvent {
}
