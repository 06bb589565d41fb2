/*
 * Adapts Create's backtank block entity for rig blocks; every hook first checks for a RigBlock and
 * leaves plain backtanks untouched. The capacity hook swaps in RigAir's scaled maximum at each
 * maxAir call in tick, getComparatorOutput and read, so all three agree on one maximum. The tick
 * hook pushes a rig's air level to clients, and the static name hook gives the rig its block's
 * name.
 */
package dev.evvitia.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.simibubi.create.content.equipment.armor.BacktankBlockEntity;

import dev.evvitia.rig.RigAir;
import dev.evvitia.rig.RigBlock;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The rig uses Create's own backtank air system, with its capacity scaled, its air synced to
 * clients and its default name taken from the rig block.
 */
@Mixin(value = BacktankBlockEntity.class, remap = false)
public abstract class BacktankBlockEntityMixin {

    /**
     * Scales the maximum air for rig blocks wherever the block entity asks for it.
     */
    @ModifyExpressionValue(
        method = {"tick", "getComparatorOutput", "read"},
        at = @At(value = "INVOKE", target = "Lcom/simibubi/create/content/equipment/armor/BacktankUtil;maxAir(I)I")
    )
    private int evvitia$rigCapacity(int max) {
        // The block state is read on every call, so rigs and plain backtanks sharing this class
        // each get their own maximum.
        return ((BacktankBlockEntity) (Object) this).getBlockState().getBlock() instanceof RigBlock
            ? RigAir.capacity(max) : max;
    }

    /**
     * Last air level sent, kept per block entity and never saved. It starts at -1, so the first
     * eligible tick sends unless the air is also -1.
     */
    @Unique
    private int evvitia$sentAir = -1;

    /**
     * On the server, a rig's air level is sent to clients when it has changed, checked every
     * 10th tick.
     */
    @Inject(method = "tick", at = @At("RETURN"))
    private void evvitia$syncAir(CallbackInfo ci) {
        var be = (BacktankBlockEntity) (Object) this;
        if (be.getLevel() == null || be.getLevel().isClientSide) return;
        if (!(be.getBlockState().getBlock() instanceof RigBlock)) return;
        // Throttle: at game time 1230 a change is sent, and from 1231 to 1239 it waits, so a
        // changed level goes out at most once every 10 ticks.
        if (be.getLevel().getGameTime() % 10 != 0) return;
        if (be.getAirLevel() == evvitia$sentAir) return;
        // Recorded before sendData, so later checks that find the same level send nothing.
        evvitia$sentAir = be.getAirLevel();
        be.sendData();
    }

    /**
     * A rig's default name comes from its block.
     */
    @Inject(method = "getDefaultName", at = @At("HEAD"), cancellable = true)
    private static void evvitia$rigName(BlockState state, CallbackInfoReturnable<Component> cir) {
        // Cancelling at HEAD replaces Create's default name only for rig blocks; every other state
        // falls through to the original.
        if (state.getBlock() instanceof RigBlock rig) {
            cir.setReturnValue(rig.getName());
        }
    }
}
