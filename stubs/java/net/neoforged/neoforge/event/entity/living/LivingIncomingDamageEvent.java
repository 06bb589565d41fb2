/* Stand-in for NeoForge's LivingIncomingDamageEvent, written from the mod's calls: only the members it uses. */
package net.neoforged.neoforge.event.entity.living;

public class LivingIncomingDamageEvent {
}
