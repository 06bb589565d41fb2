/* Stand-in for Minecraft's Leashable: an entity that can be tied to a holder. */
package net.minecraft.world.entity;

import org.jetbrains.annotations.Nullable;

public interface Leashable {
    @Nullable
    Entity getLeashHolder();

    default boolean isLeashed() {
        return getLeashHolder() != null;
    }
}
