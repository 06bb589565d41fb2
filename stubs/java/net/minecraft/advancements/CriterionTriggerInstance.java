/* Stand-in for Minecraft's CriterionTriggerInstance: one criterion's conditions, as read from advancement data. */
package net.minecraft.advancements;

public interface CriterionTriggerInstance {
}
