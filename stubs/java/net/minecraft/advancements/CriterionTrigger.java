/* Stand-in for Minecraft's CriterionTrigger, written from the mod's calls: only the members it uses. */
package net.minecraft.advancements;

public class CriterionTrigger {
}
