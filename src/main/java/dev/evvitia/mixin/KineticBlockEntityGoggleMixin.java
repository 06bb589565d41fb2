package dev.evvitia.mixin;

import com.simibubi.create.content.equipment.armor.BacktankBlockEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.evvitia.rig.RigGoggles;

import java.util.List;

import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hooks the goggle tooltip of {@link KineticBlockEntity} so that a {@link BacktankBlockEntity}
 * can append the rig's panel; the tooltip is shown if anything was added.
 */
@Mixin(value = KineticBlockEntity.class, remap = false)
public class KineticBlockEntityGoggleMixin {

    @Inject(method = "addToGoggleTooltip", at = @At("RETURN"), cancellable = true)
    private void evvitia$rigGoggles(List<Component> tooltip, boolean sneaking, CallbackInfoReturnable<Boolean> cir) {
        // Runs at RETURN so the rig panel follows the kinetic lines; the original result is passed
        // in, so a tooltip already shown stays shown.
        if ((Object) this instanceof BacktankBlockEntity be && RigGoggles.add(be, tooltip, cir.getReturnValueZ()))
            cir.setReturnValue(true);
    }
}
