/* Stand-in for NeoForge's ViewportEvent, written from the mod's calls: only the members it uses. */
package net.neoforged.neoforge.client.event;

public class ViewportEvent {
}
