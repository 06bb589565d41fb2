/* Stand-in for NeoForge's ClientPlayerNetworkEvent, written from the mod's calls: only the members it uses. */
package net.neoforged.neoforge.client.event;

public class ClientPlayerNetworkEvent {
}
