/* Stand-in game (no counterpart class): what the use and attack keys lead to. The client picks its
 * target and acts (posting NeoForge's input and interaction events), then the server handles the
 * same action as its packet would reach it: range checked, events posted, blocks broken with drops. */
package standin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.LeftClickBlock;

final class Hands {
    private final Game game;
    // the client's dig
    private boolean destroying;
    private BlockPos destroyPos;
    private float destroyProgress;
    private int destroyDelay;
    private int rightClickDelay;
    // the server's dig, begun by START
    private BlockPos serverDig;

    Hands(Game game) {
        this.game = game;
    }

    void reset() {
        destroying = false;
        destroyPos = null;
        serverDig = null;
        destroyProgress = 0;
    }

    // --- client: the key handling of a client tick

    void keys() {
        Minecraft mc = game.minecraft;
        Options o = mc.options;
        LocalPlayer p = game.localPlayer;
        if (rightClickDelay > 0) rightClickDelay--;
        if (destroyDelay > 0) destroyDelay--;
        boolean broke = false;
        if (p.isUsingItem()) {
            if (!o.keyUse.isDown()) {
                p.stopUsingItem();
                game.player.stopUsingItem();
            }
            while (o.keyAttack.consumeClick()) { }
            while (o.keyUse.consumeClick()) { }
        } else {
            while (o.keyAttack.consumeClick()) broke |= startAttack();
            while (o.keyUse.consumeClick()) startUseItem();
        }
        if (o.keyUse.isDown() && rightClickDelay == 0 && !p.isUsingItem()) startUseItem();
        continueAttack(mc.screen == null && !broke && o.keyAttack.isDown());
    }

    /** True when a block broke at once (the held key then does not go on digging this tick). */
    private boolean startAttack() {
        LocalPlayer p = game.localPlayer;
        HitResult hit = game.minecraft.hitResult;
        if (hit == null) return false;
        boolean broke = false;
        var event = NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(0,
                game.minecraft.options.keyAttack, InteractionHand.MAIN_HAND));
        if (!event.isCanceled()) {
            if (hit instanceof EntityHitResult e) {
                attackEntity(e.getEntity());
            } else if (hit instanceof BlockHitResult b && b.getType() == HitResult.Type.BLOCK
                    && !p.level().getBlockState(b.getBlockPos()).isAir()) {
                startDestroy(b.getBlockPos(), b.getDirection());
                broke = p.level().getBlockState(b.getBlockPos()).isAir();
            } else {
                // A miss only resets the attack strength here; in the game it also posts
                // NeoForge's empty left-click event and, in modes with a miss delay, blocks
                // attacks for ten ticks.
                p.resetAttackStrengthTicker();
            }
        }
        if (event.shouldSwingHand()) swing(InteractionHand.MAIN_HAND);
        return broke;
    }

    private void swing(InteractionHand hand) {
        game.localPlayer.swing(hand);
        game.player.swing(hand);
    }

    /** The attack packet goes first; then the client attacks its own copy. */
    private void attackEntity(Entity target) {
        LocalPlayer p = game.localPlayer;
        Entity onServer = game.player.level().getEntity(target.getId());
        if (onServer != null) serverAttack(game.player, onServer);
        if (p.isSpectator()) return;
        if (!NeoForge.EVENT_BUS.post(new AttackEntityEvent(p, target)).isCanceled()) p.attack(target);
        p.resetAttackStrengthTicker();
    }

    private void startUseItem() {
        LocalPlayer p = game.localPlayer;
        // The game skips the use key while a block is being dug or the hands are busy; here it
        // goes ahead anyway.
        rightClickDelay = 4;
        HitResult hit = game.minecraft.hitResult;
        for (InteractionHand hand : InteractionHand.values()) {
            var event = NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(1,
                    game.minecraft.options.keyUse, hand));
            if (event.isCanceled()) {
                if (event.shouldSwingHand()) swing(hand);
                return;
            }
            ItemStack stack = p.getItemInHand(hand);
            if (hit instanceof EntityHitResult eh) {
                Entity target = eh.getEntity();
                Entity onServer = game.player.level().getEntity(target.getId());
                Vec3 at = eh.getLocation().subtract(target.position());
                if (onServer != null) serverInteractAt(game.player, onServer, at, hand);
                InteractionResult r = interactAt(p, target, at, hand);
                if (!r.consumesAction()) {
                    if (onServer != null) serverInteract(game.player, onServer, hand);
                    r = interact(p, target, hand);
                }
                if (r.consumesAction()) {
                    if (r.shouldSwing() && event.shouldSwingHand()) swing(hand);
                    return;
                }
            } else if (hit instanceof BlockHitResult bh && bh.getType() == HitResult.Type.BLOCK) {
                InteractionResult r = useItemOn(p, p.level(), hand, bh);
                serverUseItemOn(game.player, hand, bh);
                if (r.consumesAction()) {
                    if (r.shouldSwing() && event.shouldSwingHand()) swing(hand);
                    return;
                }
                if (r == InteractionResult.FAIL) return;
            }
            // An empty hand aimed at nothing posts no event here, unlike NeoForge in the game,
            // which posts its empty right-click event.
            if (!stack.isEmpty()) {
                InteractionResult r = useItem(p, p.level(), hand);
                useItem(game.player, game.player.level(), hand);
                if (r.consumesAction()) {
                    if (r.shouldSwing()) swing(hand);
                    return;
                }
            }
        }
    }

    // --- either side: the interactions themselves

    private static InteractionResult interactAt(Player p, Entity target, Vec3 at, InteractionHand hand) {
        if (p.isSpectator()) return InteractionResult.PASS;
        var event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteractSpecific(p, hand, target, at));
        return event.isCanceled() ? event.getCancellationResult() : target.interactAt(p, at, hand);
    }

    private static InteractionResult interact(Player p, Entity target, InteractionHand hand) {
        if (p.isSpectator()) return InteractionResult.PASS;
        InteractionResult canceled = CommonHooks.onInteractEntity(p, target, hand);
        return canceled != null ? canceled : p.interactOn(target, hand);
    }

    private static InteractionResult useItemOn(Player p, Level level, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        var event = CommonHooks.onRightClickBlock(p, hand, pos, hit);
        if (event.isCanceled()) return event.getCancellationResult();
        ItemStack stack = p.getItemInHand(hand);
        boolean bypass = p.isShiftKeyDown() && !(p.getMainHandItem().isEmpty() && p.getOffhandItem().isEmpty());
        if (!bypass && hand == InteractionHand.MAIN_HAND) {
            // Only the block's item-free use is tried here; the game first tries the block state's
            // use with the held item and falls back to this only when that passes.
            InteractionResult r = level.getBlockState(pos).useWithoutItem(level, p, hit);
            if (r.consumesAction()) return r;
        }
        if (stack.isEmpty()) return InteractionResult.PASS;
        int count = stack.getCount();
        InteractionResult r = stack.getItem().useOn(new UseOnContext(p, hand, hit));
        if (p.getAbilities().instabuild && stack.getCount() < count) stack.setCount(count);
        return r;
    }

    /**
     * There is no cooldown check and no NeoForge right-click-item event here; in the game, an item
     * on cooldown passes and that event may cancel the use.
     */
    private static InteractionResult useItem(Player p, Level level, InteractionHand hand) {
        if (p.isSpectator()) return InteractionResult.PASS;
        ItemStack stack = p.getItemInHand(hand);
        if (stack.isEmpty()) return InteractionResult.PASS;
        int count = stack.getCount();
        InteractionResultHolder<ItemStack> r = stack.getItem().use(level, p, hand);
        ItemStack out = r.getObject();
        if (p.getAbilities().instabuild && out == stack && out.getCount() < count) out.setCount(count);
        if (out != stack) p.setItemInHand(hand, out);
        return r.getResult();
    }

    // --- server: the packets' handlers

    private static boolean inReach(ServerPlayer p, AABB box, double range) {
        double reach = range + 1.0;
        return box.distanceToSqr(p.getEyePosition()) < reach * reach;
    }

    static boolean inEntityReach(ServerPlayer p, Entity target) {
        return inReach(p, target.getBoundingBox(), p.entityInteractionRange());
    }

    static boolean inBlockReach(ServerPlayer p, BlockPos pos) {
        return inReach(p, new AABB(pos), p.blockInteractionRange());
    }

    private static boolean attackable(ServerPlayer p, Entity target) {
        // Arrows pass this check here, while the game refuses arrows that cannot be attacked.
        return target != p && !(target instanceof ItemEntity) && !(target instanceof ExperienceOrb) && inEntityReach(p, target);
    }

    static void serverAttack(ServerPlayer p, Entity target) {
        if (!attackable(p, target) || p.isSpectator()) return;
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(p, target)).isCanceled()) return;
        p.attack(target);
    }

    private static void serverInteractAt(ServerPlayer p, Entity target, Vec3 at, InteractionHand hand) {
        if (inEntityReach(p, target)) interactAt(p, target, at, hand);
    }

    private static void serverInteract(ServerPlayer p, Entity target, InteractionHand hand) {
        if (inEntityReach(p, target)) interact(p, target, hand);
    }

    private static void serverUseItemOn(ServerPlayer p, InteractionHand hand, BlockHitResult hit) {
        if (inBlockReach(p, hit.getBlockPos())) p.gameMode.useItemOn(p, p.level(), p.getItemInHand(hand), hand, hit);
    }

    // --- digging

    private void startDestroy(BlockPos pos, Direction face) {
        LocalPlayer p = game.localPlayer;
        Level level = p.level();
        if (p.blockActionRestricted(level, pos, game.player.gameMode.getGameModeForPlayer())) return;
        if (destroying && pos.equals(destroyPos)) return;
        if (destroying) serverDig(LeftClickBlock.Action.ABORT, destroyPos, face);
        destroying = false;
        var event = NeoForge.EVENT_BUS.post(new LeftClickBlock(p, pos, face, LeftClickBlock.Action.START));
        serverDig(LeftClickBlock.Action.START, pos, face);
        if (event.isCanceled()) return;
        BlockState state = level.getBlockState(pos);
        // Neither side calls the block's attack on the first hit, as the game does. An instant
        // break here removes the block without the game's break handling and still sets the
        // five-tick delay, which the game sets only in creative.
        if (game.player.isCreative() || !state.isAir() && progress(p, level, pos, state) >= 1.0F) {
            level.removeBlock(pos, false);
            destroyDelay = 5;
        } else {
            destroying = true;
            destroyPos = pos.immutable();
            destroyProgress = 0;
        }
    }

    /** Each tick the attack key is held: the dig goes on, ends with a STOP when done, or is aborted. */
    private void continueAttack(boolean held) {
        if (!held) {
            if (destroying) serverDig(LeftClickBlock.Action.ABORT, destroyPos, Direction.DOWN);
            destroying = false;
            return;
        }
        if (destroyDelay > 0) return;
        LocalPlayer p = game.localPlayer;
        Level level = p.level();
        if (!(game.minecraft.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK
                || level.getBlockState(hit.getBlockPos()).isAir()) {
            if (destroying) serverDig(LeftClickBlock.Action.ABORT, destroyPos, Direction.DOWN);
            destroying = false;
            return;
        }
        BlockPos pos = hit.getBlockPos();
        if (!destroying || !pos.equals(destroyPos)) {
            startDestroy(pos, hit.getDirection());
            return;
        }
        if (NeoForge.EVENT_BUS.post(new LeftClickBlock(p, pos, hit.getDirection(), LeftClickBlock.Action.CLIENT_HOLD)).isCanceled()) {
            return;
        }
        destroyProgress += Math.max(0.0F, progress(p, level, pos, level.getBlockState(pos)));
        p.swing(InteractionHand.MAIN_HAND);
        if (destroyProgress >= 1.0F) {
            destroying = false;
            destroyProgress = 0;
            destroyDelay = 5;
            serverDig(LeftClickBlock.Action.STOP, pos, hit.getDirection());
            level.removeBlock(pos, false);
        }
    }

    /** The server's handling of a dig action. */
    private void serverDig(LeftClickBlock.Action action, BlockPos pos, Direction face) {
        ServerPlayer p = game.player;
        if (!inBlockReach(p, pos)) return;
        if (NeoForge.EVENT_BUS.post(new LeftClickBlock(p, pos, face, action)).isCanceled()) {
            if (action == LeftClickBlock.Action.START) serverDig = null;
            return;
        }
        switch (action) {
            case START -> {
                BlockState state = p.level().getBlockState(pos);
                if (p.isCreative() || !state.isAir() && progress(p, p.level(), pos, state) >= 1.0F) {
                    serverDig = null;
                    p.gameMode.destroyBlock(pos);
                } else {
                    serverDig = pos.immutable();
                }
            }
            case STOP -> {
                // The game breaks the block on STOP only if its own tick count since START reaches
                // 70 percent of the break; here the matching position alone is enough.
                if (pos.equals(serverDig)) p.gameMode.destroyBlock(pos);
                serverDig = null;
            }
            default -> serverDig = null;
        }
    }

    /** The share of the block broken per tick: the dig speed over the hardness, slower without the right tool. */
    static float progress(Player p, Level level, BlockPos pos, BlockState state) {
        float hardness = state.getDestroySpeed(level, pos);
        if (hardness < 0) return 0.0F;
        float speed = digSpeed(p, state, pos);
        if (speed < 0) return 0.0F;
        return speed / hardness / (canHarvest(p, state) ? 30 : 100);
    }

    static float digSpeed(Player p, BlockState state, BlockPos pos) {
        // Only the tool's speed and the fifth taken off the ground count here; the game's dig
        // speed also takes in efficiency, haste, mining fatigue and being under water.
        float speed = p.getMainHandItem().getDestroySpeed(state);
        if (!p.onGround()) speed /= 5.0F;
        var event = NeoForge.EVENT_BUS.post(new PlayerEvent.BreakSpeed(p, state, speed, pos));
        return event.isCanceled() ? -1.0F : event.getNewSpeed();
    }

    static boolean canHarvest(Player p, BlockState state) {
        boolean ok = !state.requiresCorrectToolForDrops() || p.getMainHandItem().isCorrectToolForDrops(state);
        return NeoForge.EVENT_BUS.post(new PlayerEvent.HarvestCheck(p, state, ok)).canHarvest();
    }
}
