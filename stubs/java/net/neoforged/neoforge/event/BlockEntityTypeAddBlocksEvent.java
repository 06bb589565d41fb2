/* Stand-in for NeoForge's BlockEntityTypeAddBlocksEvent, written from the mod's calls: only the members it uses. */
package net.neoforged.neoforge.event;

public class BlockEntityTypeAddBlocksEvent {
}
