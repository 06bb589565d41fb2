/* Stand-in for Minecraft's ExplosionCondition, written from the mod's calls: only the members it uses. */
package net.minecraft.world.level.storage.loot.predicates;

public class ExplosionCondition {
}
