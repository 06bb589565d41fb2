/* Stand-in for Minecraft's ExplosionCondition: the drop survives an explosion with chance 1 / radius. */
package net.minecraft.world.level.storage.loot.predicates;

public final class ExplosionCondition implements LootItemCondition {
    public static final ExplosionCondition INSTANCE = new ExplosionCondition();

    private ExplosionCondition() {}

    /** Whether a drop survives an explosion of this radius, given a uniform roll in [0, 1). */
    public boolean test(float explosionRadius, float roll) {
        return explosionRadius <= 0 || roll <= 1.0f / explosionRadius;
    }

    public static LootItemCondition.Builder survivesExplosion() {
        return () -> INSTANCE;
    }
}
