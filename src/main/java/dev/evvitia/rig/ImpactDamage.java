/*
 * Resolves KEY in the level's damage-type registry on every call and builds a source that credits
 * the thrower.
 */
package dev.evvitia.rig;

import dev.evvitia.EvvitiaIds;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The damage type for thrown entities hitting something.
 */
public final class ImpactDamage {
    public static final ResourceKey<DamageType> KEY = ResourceKey.create(Registries.DAMAGE_TYPE, EvvitiaIds.id(EvvitiaIds.IMPACT));

    private ImpactDamage() {}

    /**
     * @param thrown the thrown entity, or null when it is the one hurt
     * @param wearer the credited attacker, whoever threw it
     */
    public static DamageSource source(Level level, @Nullable Entity thrown, @Nullable Entity wearer) {
        // registryOrThrow and getHolderOrThrow throw when the registry or the impact type is
        // missing.
        return new DamageSource(level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(KEY), thrown, wearer);
    }
}
