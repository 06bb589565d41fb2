/* Stand-in for Minecraft's EntityPredicate, written from the mod's calls: only the members it uses. */
package net.minecraft.advancements.critereon;

public class EntityPredicate {
}
