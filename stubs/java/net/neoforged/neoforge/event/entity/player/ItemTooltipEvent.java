/* Stand-in for NeoForge's ItemTooltipEvent, written from the mod's calls: only the members it uses. */
package net.neoforged.neoforge.event.entity.player;

public class ItemTooltipEvent {
}
