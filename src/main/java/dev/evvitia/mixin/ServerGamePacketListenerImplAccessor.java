/*
 * Writes the aboveGroundTickCount field of a ServerGamePacketListenerImpl; callers cast the
 * listener to this interface.
 */
package dev.evvitia.mixin;

import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Setter for the connection's {@code aboveGroundTickCount}.
 */
@Mixin(value = ServerGamePacketListenerImpl.class, remap = false)
public interface ServerGamePacketListenerImplAccessor {

    /**
     * The void return and the single int parameter make this accessor a setter.
     */
    @Accessor("aboveGroundTickCount")
    void evvitia$setAboveGroundTickCount(int ticks);
}
