/*
 * Mixin accessor that writes a creeper's private swell counter.
 */
package dev.evvitia.mixin;

import net.minecraft.world.entity.monster.Creeper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Lets a creeper's swell counter be set.
 */
@Mixin(Creeper.class)
public interface CreeperAccessor {

    @Accessor("swell")
    void evvitia$setSwell(int swell);
}
