/* Stand-in for NeoForge's BlockEvent, written from the mod's calls: only the members it uses. */
package net.neoforged.neoforge.event.level;

public class BlockEvent {
}
