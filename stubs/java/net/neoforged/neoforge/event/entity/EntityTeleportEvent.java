/* Stand-in for NeoForge's EntityTeleportEvent, written from the mod's calls: only the members it uses. */
package net.neoforged.neoforge.event.entity;

public class EntityTeleportEvent {
}
