/* Stand-in for Minecraft's ServerPlayerGameMode: a server player's game mode (which sets their abilities), their block uses and breaks. */
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return gameModeForPlayer;
    }

    public boolean isCreative() {
        return gameModeForPlayer.isCreative();
    }

    public boolean isSurvival() {
        return gameModeForPlayer.isSurvival();
    }

    /** Switches the mode and sets the abilities it grants; false if it was already that mode. */
    public boolean changeGameModeForPlayer(GameType gameType) {
        if (gameType == gameModeForPlayer) return false;
        gameModeForPlayer = gameType;
        Abilities a = player.getAbilities();
        a.mayfly = gameType == GameType.CREATIVE || gameType == GameType.SPECTATOR;
        a.instabuild = gameType == GameType.CREATIVE;
        a.invulnerable = a.mayfly;
        a.flying = gameType == GameType.SPECTATOR || a.flying && a.mayfly;
        a.mayBuild = !gameType.isBlockPlacingRestricted();
        player.onUpdateAbilities();
        return true;
    }

    /** A use on a block: the RightClickBlock event, the block's own use (unless sneaking with items), then the item's. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        // Spectators always get PASS here; the game first opens the block's menu, if it has one,
        // and returns SUCCESS.
        if (gameModeForPlayer == GameType.SPECTATOR) return InteractionResult.PASS;
        var event = CommonHooks.onRightClickBlock(player, hand, pos, hit);
        if (event.isCanceled()) return event.getCancellationResult();
        boolean bypass = player.isShiftKeyDown() && !(player.getMainHandItem().isEmpty() && player.getOffhandItem().isEmpty());
        if (!bypass && hand == InteractionHand.MAIN_HAND) {
            // Only useWithoutItem is tried; the game first tries the block's useItemOn with the
            // held stack.
            InteractionResult r = level.getBlockState(pos).useWithoutItem(level, player, hit);
            if (r.consumesAction()) return r;
        }
        if (stack.isEmpty()) return InteractionResult.PASS;
        int count = stack.getCount();
        InteractionResult r = stack.getItem().useOn(new UseOnContext(player, hand, hit));
        if (isCreative() && stack.getCount() < count) stack.setCount(count);
        return r;
    }

    /** Breaks the block for the player: the break event, the removal, then (not in creative) the tool's wear and the drops. */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || player.blockActionRestricted(level, pos, gameModeForPlayer)) return false;
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) return false;
        BlockEntity be = level.getBlockEntity(pos);
        // The game calls the block's playerWillDestroy before the removal and its destroy after
        // it; this stub calls neither.
        level.removeBlock(pos, false);
        if (isCreative()) return true;
        ItemStack tool = player.getMainHandItem();
        ItemStack used = tool.copy();
        boolean harvest = state.canHarvestBlock(level, pos, player);
        tool.mineBlock(level, state, pos, player);
        if (harvest) state.getBlock().playerDestroy(level, player, pos, state, be, used);
        return true;
    }
}
