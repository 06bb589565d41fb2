/* Stand-in for NeoForge FML's FMLClientSetupEvent, written from the mod's calls: only the members it uses. */
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent {
}
