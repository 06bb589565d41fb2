/*
 * Passes each server-side use of a block, together with its outcome, to FarUse.
 */
package dev.evvitia.mixin;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Far uses of blocks are charged and signalled like far uses of entities. */
@Mixin(ServerPlayerGameMode.class)
public class ServerPlayerGameModeFarUseMixin {

    /** At RETURN, so FarUse sees the result the use settled on, on every return path. */
    @Inject(method = "useItemOn", at = @At("RETURN"))
    private void evvitia$farUsed(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand,
                                 BlockHitResult hit, CallbackInfoReturnable<InteractionResult> cir) {
        dev.evvitia.rig.FarUse.usedOn(player, hit, hand, cir.getReturnValue());
    }
}
