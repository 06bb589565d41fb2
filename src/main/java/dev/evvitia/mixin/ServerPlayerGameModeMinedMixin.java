/*
 * Lets DualWield wear the off-hand tool whenever the main-hand item is worn for a mined block.
 */
package dev.evvitia.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** After a block is mined, the off-hand tool takes its share of the work. */
@Mixin(ServerPlayerGameMode.class)
public class ServerPlayerGameModeMinedMixin {

    /**
     * Wraps the main-hand mineBlock call, which runs only for a block actually broken outside
     * creative; DualWield runs after it with the same block.
     */
    @WrapOperation(
        method = "destroyBlock",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/ItemStack;mineBlock(Lnet/minecraft/world/"
            + "level/Level;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/core/BlockPos;"
            + "Lnet/minecraft/world/entity/player/Player;)V")
    )
    private void evvitia$offHandMined(ItemStack tool, Level level, BlockState state, BlockPos pos, Player player,
                                      Operation<Void> original) {
        original.call(tool, level, state, pos, player);
        if (player instanceof ServerPlayer p) dev.evvitia.rig.DualWield.mined(p, level, state, pos);
    }
}
