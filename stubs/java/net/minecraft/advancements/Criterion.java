/* Stand-in for Minecraft's Criterion: a trigger with the conditions an advancement sets for it. */
package net.minecraft.advancements;

public record Criterion<T extends CriterionTriggerInstance>(CriterionTrigger<T> trigger, T triggerInstance) {
}
