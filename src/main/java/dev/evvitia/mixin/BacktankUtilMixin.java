/*
 * Scales the air cap Create reads off a backtank item, so a worn rig's cap matches its placed
 * block's.
 */
package dev.evvitia.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.simibubi.create.content.equipment.armor.BacktankUtil;

import dev.evvitia.rig.RigAir;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** A rig item's maximum air is scaled like the rig block's; plain backtanks keep Create's. */
@Mixin(value = BacktankUtil.class, remap = false)
public class BacktankUtilMixin {

    @ModifyReturnValue(method = "maxAir(Lnet/minecraft/world/item/ItemStack;)I", at = @At("RETURN"))
    private static int evvitia$rigItemCapacity(int max, ItemStack stack) {
        return RigAir.maxAir(stack, max);
    }
}
