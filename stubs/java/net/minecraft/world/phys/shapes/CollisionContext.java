/* Stand-in for Minecraft's CollisionContext (who is asking for a block's shape), written from the mod's calls. */
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    /** The entity asking, or null for the empty context. */
    Entity getEntity();

    static CollisionContext empty() {
        return Of.EMPTY;
    }

    static CollisionContext of(Entity entity) {
        return new Of(entity);
    }

    record Of(Entity getEntity) implements CollisionContext {
        static final Of EMPTY = new Of(null);
    }
}
