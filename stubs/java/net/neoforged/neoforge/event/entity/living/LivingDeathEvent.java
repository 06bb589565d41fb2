/* Stand-in for NeoForge's LivingDeathEvent, written from the mod's calls: only the members it uses. */
package net.neoforged.neoforge.event.entity.living;

public class LivingDeathEvent {
}
