/* Stand-in for NeoForge's RegisterPayloadHandlersEvent, written from the mod's calls: only the members it uses. */
package net.neoforged.neoforge.network.event;

public class RegisterPayloadHandlersEvent {
}
