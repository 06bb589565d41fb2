/* Stand-in for Minecraft's OwnableEntity: an entity with an owner (tamed animals). */
package net.minecraft.world.entity;

import java.util.UUID;
import org.jetbrains.annotations.Nullable;

public interface OwnableEntity {
    @Nullable
    UUID getOwnerUUID();
}
