/*
 * Makes Create's backtank renderer use the netherite backtank cogs and shaft for rigs of the
 * netherite tier. Both injections run at the head of the static model getters. When isNetheriteRig
 * matches, they set the return value, which skips the original lookup, and any other state goes
 * through unchanged.
 */
package dev.evvitia.mixin;

import com.simibubi.create.AllPartialModels;
import com.simibubi.create.content.equipment.armor.BacktankRenderer;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import dev.evvitia.rig.RigBlock;
import dev.evvitia.rig.RigTier;

import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Netherite rigs render with the netherite backtank's cogs and shaft. */
@Mixin(value = BacktankRenderer.class, remap = false)
public class BacktankRendererMixin {

    /**
     * The injection must be cancellable so that setReturnValue can end the method early.
     */
    @Inject(method = "getCogsModel", at = @At("HEAD"), cancellable = true)
    private static void evvitia$netheriteCogs(BlockState state, CallbackInfoReturnable<PartialModel> cir) {
        if (isNetheriteRig(state)) cir.setReturnValue(AllPartialModels.NETHERITE_BACKTANK_COGS);
    }

    @Inject(method = "getShaftModel", at = @At("HEAD"), cancellable = true)
    private static void evvitia$netheriteShaft(BlockState state, CallbackInfoReturnable<PartialModel> cir) {
        if (isNetheriteRig(state)) cir.setReturnValue(AllPartialModels.NETHERITE_BACKTANK_SHAFT);
    }

    private static boolean isNetheriteRig(BlockState state) {
        // Blocks that are not a RigBlock fail the pattern match and keep the original model.
        return state.getBlock() instanceof RigBlock rig && rig.tier() == RigTier.NETHERITE;
    }
}
