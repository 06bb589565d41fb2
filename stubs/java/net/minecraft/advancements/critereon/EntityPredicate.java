/* Stand-in for Minecraft's EntityPredicate: conditions on an entity (only its flags here). */
package net.minecraft.advancements.critereon;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.world.entity.Entity;

public record EntityPredicate(Optional<Flags> flags) {
    /**
     * Only flags are read here, while Minecraft's EntityPredicate also reads type, location and
     * other fields; is_sneaking is checked with isShiftKeyDown here, where Minecraft uses
     * isCrouching.
     */
    public static final Codec<EntityPredicate> CODEC = RecordCodecBuilder.create(i -> i.group(
            Flags.CODEC.optionalFieldOf("flags").forGetter(EntityPredicate::flags)
    ).apply(i, EntityPredicate::new));
    /** The player condition of an advancement criterion. */
    public static final Codec<ContextAwarePredicate> ADVANCEMENT_CODEC =
            CODEC.xmap(ContextAwarePredicate::new, ContextAwarePredicate::entity);

    public boolean matches(Entity entity) {
        return flags.isEmpty() || flags.get().matches(entity);
    }

    public record Flags(Optional<Boolean> isOnGround, Optional<Boolean> isCrouching) {
        public static final Codec<Flags> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.BOOL.optionalFieldOf("is_on_ground").forGetter(Flags::isOnGround),
                Codec.BOOL.optionalFieldOf("is_sneaking").forGetter(Flags::isCrouching)
        ).apply(i, Flags::new));

        public boolean matches(Entity entity) {
            return (isOnGround.isEmpty() || isOnGround.get() == entity.onGround())
                    && (isCrouching.isEmpty() || isCrouching.get() == entity.isShiftKeyDown());
        }
    }
}
