/* Stand-in for NeoForge's EntityTravelToDimensionEvent, written from the mod's calls: only the members it uses. */
package net.neoforged.neoforge.event.entity;

public class EntityTravelToDimensionEvent {
}
