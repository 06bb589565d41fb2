/* Stand-in for Minecraft's ContextAwarePredicate: a condition on the entity a criterion is checked for. */
package net.minecraft.advancements.critereon;

import net.minecraft.world.entity.Entity;

public record ContextAwarePredicate(EntityPredicate entity) {
    public boolean matches(Entity target) {
        return entity.matches(target);
    }
}
