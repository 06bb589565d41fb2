/* Stand-in for NeoForge's RegisterKeyMappingsEvent, written from the mod's calls: only the members it uses. */
package net.neoforged.neoforge.client.event;

public class RegisterKeyMappingsEvent {
}
