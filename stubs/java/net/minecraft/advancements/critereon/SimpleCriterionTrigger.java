/* Stand-in for Minecraft's SimpleCriterionTrigger, written from the mod's calls: only the members it uses. */
package net.minecraft.advancements.critereon;

public class SimpleCriterionTrigger {
}
