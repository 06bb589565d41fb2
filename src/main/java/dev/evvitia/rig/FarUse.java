/*
 * Server-side handling of the extra reach a worn rig grants. Each player tick, tick() decides
 * whether the rig lifts reach and sets transient modifiers on block and entity interaction range;
 * it then keeps signalling any far dig. Low-priority event listeners rate every grip as NEAR, FAR
 * or OUT by measuring it against the reach with the modifier taken back out. OUT grips are
 * cancelled, and FAR grips must pass the sight and player checks before act() charges rig air and
 * sends a FarUsePacket to tracking clients. Per-player timing and dig state lives in TRACKS,
 * created lazily and dropped on logout or server stop, and drops from far-mined blocks are moved
 * onto the wearer.
 */
package dev.evvitia.rig;

import com.simibubi.create.AllItems;

import dev.evvitia.EvvitiaIds;
import dev.evvitia.compat.BetterCombat;
import dev.evvitia.compat.ShipFrames;
import dev.evvitia.config.EvvitiaConfig;
import dev.evvitia.network.FarUsePacket;
import dev.evvitia.registry.EvvitiaLang;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Lets a worn, fitted rig extend the wearer's block and entity reach. Far grips
 * are checked for sight, charged against the rig's air and announced to nearby
 * clients; drops from far blocks are moved to the wearer.
 */
public final class FarUse {
    /**
     * Identifies the block-reach modifier; far() and filter() look the lift up by this id so they
     * can subtract it and recover the unlifted reach.
     */
    public static final ResourceLocation REACH_ID = EvvitiaIds.id(EvvitiaIds.FAR_USE_REACH);

    /**
     * A separate modifier on entity reach, so the entity lift can be withheld (for a Better Combat
     * weapon) while the block lift stays.
     */
    public static final ResourceLocation ENTITY_ID = EvvitiaIds.id(EvvitiaIds.FAR_USE_ENTITY);

    /**
     * Translation keys that refuse() shows in the actionbar when a far grip has no line of sight,
     * or targets a player while FAR_USE_PLAYERS is off.
     */
    public static final String NO_SIGHT = EvvitiaLang.refusalKey("far_use", "no_sight");
    public static final String PLAYERS = EvvitiaLang.refusalKey("far_use", "players");

    /** Lifetime handed to every far-use signal. */
    public static final int TTL = 10;

    /** Ticks between two charges of the reservoir. */
    static final int CHARGE_GAP = 1;
    /** Ticks between two far-use signals. */
    static final int PACKET_GAP = 2;
    /** How soon one blocked grip may repeat its reason in the actionbar. */
    static final int REFUSAL_GAP = 20;

    /** Margin past the base reach and the rig's reach before a grip reads as out of range. */
    private static final double SLACK = 1.0;
    /** A lift small enough to mean nothing is not one. */
    private static final double EPS = 1.0e-6;

    /**
     * Per-player state keyed by UUID, touched only from server-side handlers; act(), refuse() and
     * a started dig create entries, and logout and server stop remove them.
     */
    private static final Map<UUID, Track> TRACKS = new HashMap<>();

    /** How a grip reads against the wearer's own reach. */
    public enum Far {
        /**
         * NEAR lets the grip proceed untouched, FAR requires the rig's checks and is charged, and
         * OUT is refused without a message.
         */
        NEAR, FAR, OUT;
    }

    /**
     * Timestamps start at Integer.MIN_VALUE / 2 so due() finds the first event due: now - (MIN/2)
     * stays positive for any realistic tick count, whereas now - MIN would overflow to a negative
     * value.
     */
    private static final class Track {
        /** When the reservoir was last charged for this grip. */
        int charged = Integer.MIN_VALUE / 2;
        /** When the grip went out last. */
        int sent = Integer.MIN_VALUE / 2;
        /** When a blocked grip was last answered, and for what. */
        int refused = Integer.MIN_VALUE / 2;
        /**
         * Compared against each new reason, so a different reason is shown at once even inside
         * REFUSAL_GAP.
         */
        String refusal = "";
        /** The block the rig is cutting, until it breaks or the button lifts. */
        @Nullable
        BlockPos mining;
        /** The block last struck, and how far it was when struck. */
        @Nullable
        BlockPos dug;
        /**
         * Taken at the moment of the strike; onDrops uses it rather than measuring again, because
         * the wearer may have moved or the lift may have changed by the time the block breaks.
         */
        Far dugFar = Far.NEAR;
        /** Whether the rig was out when {@link #dug} was struck. */
        boolean dugLift;
    }

    private FarUse() {
    }

    /** Whether the rig lifts the wearer's reach, given its state and the mode. */
    public static boolean lifts(boolean fitted, RigSettings.FarUseMode mode, boolean rigOut,
                                boolean extendo, boolean heavy, boolean limp) {
        // The four blocking states veto first, and the mode decides only after that. Example:
        // fitted, RIG_OUT, nothing held, rig stowed gives false; the same with the rig deployed
        // gives true.
        return fitted
                && !extendo
                && !heavy
                && !limp
                && switch (mode) {
                    case ALWAYS -> true;
                    case RIG_OUT -> rigOut;
                    case OFF -> false;
                };
    }

    /** The lift that brings a reach up to the target and no further. */
    public static double amount(double target, double without) {
        // Fills only the gap between the unlifted reach and the target. For target 7.5 and without
        // 4.5 the lift is 3.0; if the base already meets the target, the result clamps to 0, which
        // lift() treats as removal.
        return Math.max(0.0, target - without);
    }

    /** Past the base reach; the boundary counts as near. */
    public static boolean beyond(double distSqr, double base) {
        // Compares squares to avoid a square root. With base 4.5 the threshold is 20.25, and a
        // distSqr of exactly 20.25 still counts as near.
        return distSqr > base * base;
    }

    /**
     * Near while unlifted or within the base reach; far while within the rig's
     * reach from the body or just past the base reach from the eye; out otherwise.
     */
    public static Far far(double eyeDistSqr, double base, boolean lifted,
                          double bodyDistSqr, double reach) {
        // Without a lift every grip is near, leaving the vanilla reach check in charge.
        if (!lifted || !beyond(eyeDistSqr, base)) return Far.NEAR;
        var bodyLimit = reach + SLACK;
        var eyeLimit = base + SLACK;
        // Either route makes it FAR. Example: base 4.5 and reach 8 give bodyLimit 9 (81) and eyeLimit 5.5
        // (30.25). An eyeDistSqr of 36 is beyond 20.25; a bodyDistSqr of 70 is FAR, while a
        // bodyDistSqr of 90 with that eye distance of 36 is OUT.
        return bodyDistSqr <= bodyLimit * bodyLimit || eyeDistSqr <= eyeLimit * eyeLimit ? Far.FAR : Far.OUT;
    }

    /**
     * Whether drops go to the wearer: always for a far block, and for a near one
     * only while the rig was out and the block lies outside the vanilla pickup box.
     */
    public static boolean toWearer(Far far, boolean liftOut, boolean inPickup) {
        // && binds tighter than ||, so FAR and OUT blocks always go to the wearer and NEAR ones
        // only when lifted and outside the pickup box.
        return far != Far.NEAR || liftOut && !inPickup;
    }

    /**
     * With gap 1 an event is due on each new tick but never twice in the same tick.
     */
    static boolean due(int last, int now, int gap) {
        return now - last >= gap;
    }

    public static void init() {
        // Only server players are handled; client-side ticks are ignored.
        NeoForge.EVENT_BUS.addListener((PlayerTickEvent.Post e) -> {
            if (e.getEntity() instanceof ServerPlayer player) tick(player);
        });
        // LOWEST priority lets other listeners cancel or decide first, so these handlers see the
        // event's final state.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, FarUse::onLeftClickBlock);
        // Receives canceled breaks as well.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, FarUse::onBreak);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, FarUse::onRightClickBlock);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, FarUse::onInteract);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, FarUse::onInteractAt);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, FarUse::onAttack);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, FarUse::onDamage);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, FarUse::onDrops);
        // Without this, TRACKS would keep an entry for every player who ever gripped from afar.
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent e) ->
                TRACKS.remove(e.getEntity().getUUID()));
        NeoForge.EVENT_BUS.addListener((ServerStoppedEvent e) -> TRACKS.clear());
    }

    /** Whether the worn rig currently lifts the wearer's reach. */
    public static boolean lifting(ServerPlayer player) {
        // All inputs are read live on each call, so the answer can change from one tick to the
        // next.
        var worn = WornRig.of(player).stack();
        return lifts(Actuators.on(worn), RigSettings.of(worn).farUse(),
                RigSide.deployed(player), extendo(player), Grab.heavy(player), Actuators.limp(player));
    }

    /** Whether either hand holds Create's extendo grip. */
    public static boolean extendo(Player player) {
        // Holding the grip in either hand makes lifts() return false.
        return AllItems.EXTENDO_GRIP.isIn(player.getMainHandItem())
                || AllItems.EXTENDO_GRIP.isIn(player.getOffhandItem());
    }

    /** Updates the reach modifiers for this tick and keeps a far dig going. */
    public static void tick(ServerPlayer player) {
        boolean on = lifting(player);

        // When the rig is off the target is 0, so lift() removes both modifiers that same tick.
        double range = on ? ActuatorReach.pickRange(TentacleRigItem.reach(player)) : 0;
        lift(player.getAttribute(Attributes.BLOCK_INTERACTION_RANGE), REACH_ID, range);
        // The entity lift shares the block target but is dropped to 0 while the main hand holds a
        // Better Combat weapon.
        lift(player.getAttribute(Attributes.ENTITY_INTERACTION_RANGE), ENTITY_ID,
                liftsEntities(on, BetterCombat.weapon(player.getMainHandItem())) ? range : 0);

        // Runs after the modifiers are updated, with the same on flag.
        keepMining(player, on);
    }

    /** Entity reach is not lifted while a Better Combat weapon is in the main hand. */
    public static boolean liftsEntities(boolean lifting, boolean betterCombatWeapon) {
        return lifting && !betterCombatWeapon;
    }

    /** Repeats the signal for the block being mined, until it is gone or the rig stops lifting. */
    private static void keepMining(ServerPlayer player, boolean on) {
        var track = TRACKS.get(player.getUUID());
        if (track == null || track.mining == null) return;
        // The dig ends when the lift stops or its block has become air.
        if (!on || player.level().getBlockState(track.mining).isAir()) {
            track.mining = null;
            return;
        }
        var now = player.server.getTickCount();
        // Repeats at most every 8 ticks and shares track.sent with act(), so an act() in between
        // pushes the next repeat back.
        if (!due(track.sent, now, 8)) return;
        track.sent = now;
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new FarUsePacket(player.getId(),
                Vec3.atCenterOf(track.mining), FarUsePacket.Kind.BLOCK, TTL, InteractionHand.MAIN_HAND));
    }

    /** Adds the modifier up to the target, and drops it entirely back to zero. */
    private static void lift(@Nullable AttributeInstance inst, ResourceLocation id, double target) {
        if (inst == null) return;
        var held = inst.getModifier(id);
        // The value minus only this modifier is the reach without the lift; other modifiers stay
        // in.
        var without = inst.getValue() - (held == null ? 0 : held.amount());
        double add = amount(target, without);
        // A zero or negligible lift removes the modifier rather than keeping a near-zero one, so
        // far() then finds none and reads everything as near.
        if (add <= EPS) {
            if (held != null) inst.removeModifier(id);
            return;
        }
        // Rewrites only when the amount moves by more than EPS, which avoids a modifier update
        // every tick.
        if (held == null || Math.abs(held.amount() - add) > EPS) {
            inst.addOrUpdateTransientModifier(new AttributeModifier(id, add, AttributeModifier.Operation.ADD_VALUE));
        }
    }

    /**
     * How far {@code box} sits from the wearer, measured from the eye against the
     * reach without the lift, and from the body against the rig's reach.
     */
    public static Far far(Player player, Holder<Attribute> attr, ResourceLocation id, AABB box) {
        var inst = player.getAttribute(attr);
        var lift = inst == null ? null : inst.getModifier(id);
        // No modifier means no lift and therefore NEAR; the lifted flag passed below also rejects
        // a negligible amount.
        if (lift == null) return Far.NEAR;
        // Distances run to the nearest point of the box; the base is the current value minus the
        // lift.
        return far(box.distanceToSqr(player.getEyePosition()), inst.getValue() - lift.amount(),
                lift.amount() > EPS, box.distanceToSqr(Grips.body(player)),
                TentacleRigItem.reach(player));
    }

    /**
     * Turns a hit the lifted reach found into a miss when the rig could not
     * actually have reached it.
     */
    public static HitResult filter(Player player, HitResult hit, Vec3 eye) {
        // Misses need no filtering.
        if (hit.getType() == HitResult.Type.MISS) return hit;
        var entity = hit instanceof EntityHitResult;
        // Hits inside a ship plot are left alone.
        var frame = ShipFrames.frameBlock(hit);
        if (frame != null && ShipFrames.get().isPlot(player.level(), frame)) return hit;

        var inst = player.getAttribute(entity
                ? Attributes.ENTITY_INTERACTION_RANGE : Attributes.BLOCK_INTERACTION_RANGE);
        var lift = inst == null ? null : inst.getModifier(entity ? ENTITY_ID : REACH_ID);
        // An unlifted reach is left to the vanilla range limit.
        if (lift == null || lift.amount() <= EPS) return hit;
        var reached = hit.getLocation();
        // ActuatorReach.accepts weighs the eye and the derived body point against both the
        // unlifted reach and the rig's reach.
        if (ActuatorReach.accepts(eye, ActuatorReach.bodyFromEye(player, eye), reached,
                inst.getValue() - lift.amount(), TentacleRigItem.reach(player))) {
            return hit;
        }
        // A rejected hit becomes a block miss at the same point, facing the direction nearest the
        // eye-to-hit ray; an entity hit is also turned into this BlockHitResult miss.
        return BlockHitResult.miss(reached,
                Direction.getNearest(reached.x - eye.x, reached.y - eye.y, reached.z - eye.z),
                BlockPos.containing(reached));
    }

    /** How far a block is; blocks in a ship plot always read as near. */
    public static Far blockFar(Player player, BlockPos pos) {
        if (ShipFrames.get().isPlot(player.level(), pos)) return Far.NEAR;
        return far(player, Attributes.BLOCK_INTERACTION_RANGE, REACH_ID, new AABB(pos));
    }

    /** How far an entity is; entities in a ship plot always read as near. */
    public static Far entityFar(Player player, Entity target) {
        if (ShipFrames.get().isPlot(player.level(), target.blockPosition())) return Far.NEAR;
        return far(player, Attributes.ENTITY_INTERACTION_RANGE, ENTITY_ID, target.getBoundingBox());
    }

    /** Whether a block grip may proceed; the refusal, if any, is already said. */
    private static boolean block(ServerPlayer player, BlockPos pos, @Nullable Direction face,
                                 @Nullable Vec3 clicked) {
        // While Grab.asking() is true, every grip proceeds without the far checks.
        if (Grab.asking()) return true;
        var far = blockFar(player, pos);
        // NEAR passes and OUT fails silently; only FAR goes on to the sight test.
        if (far != Far.FAR) return far == Far.NEAR;
        if (!WorkSight.seesBlock(player, pos, face, clicked)) {
            refuse(player, NO_SIGHT);
            return false;
        }
        return true;
    }

    /**
     * Works like block(), but a far player target is checked against the config before sight.
     */
    private static boolean entity(ServerPlayer player, Entity target) {
        if (Grab.asking()) return true;
        var far = entityFar(player, target);
        if (far != Far.FAR) return far == Far.NEAR;
        if (target instanceof Player && !EvvitiaConfig.value(EvvitiaConfig.FAR_USE_PLAYERS)) {
            refuse(player, PLAYERS);
            return false;
        }
        if (!WorkSight.seesEntity(player, target)) {
            refuse(player, NO_SIGHT);
            return false;
        }
        return true;
    }

    /** Charges and announces a use that consumed an action on a far block. */
    public static void usedOn(ServerPlayer player, BlockHitResult hit, InteractionHand hand,
                              InteractionResult result) {
        // Only uses that consumed an action cost air or send a signal.
        if (!result.consumesAction() || Grab.asking()) return;
        if (blockFar(player, hit.getBlockPos()) == Far.FAR) {
            act(player, hit.getLocation(), FarUsePacket.Kind.BLOCK, hand);
        }
    }

    /** Charges and announces a use that consumed an action on a far entity. */
    public static void usedOn(ServerPlayer player, Entity target, InteractionHand hand,
                              InteractionResult result) {
        if (!result.consumesAction() || Grab.asking()) return;
        if (entityFar(player, target) == Far.FAR) {
            act(player, target.getBoundingBox().getCenter(), FarUsePacket.Kind.ENTITY, hand);
        }
    }

    /** Charges and announces a hit on a far entity. */
    public static void hit(ServerPlayer player, Entity target) {
        // Unlike usedOn(), there is no result or Grab.asking() check here.
        if (entityFar(player, target) == Far.FAR) {
            act(player, target.getBoundingBox().getCenter(), FarUsePacket.Kind.ENTITY, InteractionHand.MAIN_HAND);
        }
    }

    /** Whether the player can actually mine the block at {@code pos}. */
    static boolean mines(ServerPlayer player, BlockPos pos) {
        var level = player.serverLevel();
        // The order matters: permission first, then air, then creative (which needs nothing more),
        // then adventure-style restrictions, and finally any block whose destroy progress is 0 is
        // rejected.
        if (!level.mayInteract(player, pos)) return false;
        var state = level.getBlockState(pos);
        if (state.isAir()) return false;
        if (player.isCreative()) return true;
        if (player.blockActionRestricted(level, pos, player.gameMode.getGameModeForPlayer())) {
            return false;
        }
        return state.getDestroyProgress(player, level, pos) > 0;
    }

    /** Charges the reservoir and sends the far-use signal, each at most once per its gap. */
    private static void act(ServerPlayer player, Vec3 hit, FarUsePacket.Kind kind, InteractionHand hand) {
        // Charging and signalling keep separate timestamps. Acts on ticks 100, 101 and 102 pay air
        // three times but send signals only at 100 and 102.
        var track = TRACKS.computeIfAbsent(player.getUUID(), id -> new Track());
        var now = player.server.getTickCount();
        if (due(track.charged, now, CHARGE_GAP)) {
            track.charged = now;
            RigAir.pay(player, Actuators.farUseCost(player));
        }
        if (due(track.sent, now, PACKET_GAP)) {
            track.sent = now;
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
                    new FarUsePacket(player.getId(), hit, kind, TTL, hand));
        }
    }

    private static void refuse(ServerPlayer player, String reason) {
        var track = TRACKS.computeIfAbsent(player.getUUID(), id -> new Track());
        var now = player.server.getTickCount();
        // The same reason is held back for 20 ticks, while a new reason is shown immediately.
        if (reason.equals(track.refusal) && !due(track.refused, now, REFUSAL_GAP)) return;
        track.refused = now;
        track.refusal = reason;
        player.displayClientMessage(Component.translatable(reason).withStyle(ChatFormatting.RED), true);
    }

    private static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock e) {
        if (!(e.getEntity() instanceof ServerPlayer player)) return;

        // Any action other than START or CLIENT_HOLD ends the dig; holds leave it running.
        if (e.getAction() != PlayerInteractEvent.LeftClickBlock.Action.START) {
            if (e.getAction() != PlayerInteractEvent.LeftClickBlock.Action.CLIENT_HOLD) {
                mine(player, null);
            }
            return;
        }
        // On an allowed strike, the distance and lift state are recorded for onDrops to judge the
        // drops later.
        if (block(player, e.getPos(), e.getFace(), null)) {
            var track = TRACKS.computeIfAbsent(player.getUUID(), id -> new Track());
            track.dug = e.getPos().immutable();
            track.dugFar = blockFar(player, track.dug);
            // Drops count as lifted only if the rig is also deployed at the strike.
            track.dugLift = lifting(player) && RigSide.deployed(player);
            // Only a far block the player can mine keeps the rig digging.
            var mining = track.dugFar == Far.FAR && mines(player, track.dug) ? track.dug : null;
            if (mining != null) {
                act(player, Vec3.atCenterOf(mining), FarUsePacket.Kind.BLOCK, InteractionHand.MAIN_HAND);
            }
            mine(player, mining);
            return;
        }
        // A refused strike ends any dig and cancels the click.
        mine(player, null);
        e.setCanceled(true);
        // Resync the block the client may already show as being broken.
        player.connection.send(new ClientboundBlockUpdatePacket(player.level(), e.getPos()));
    }

    /** Stops the far dig once its block breaks. */
    private static void onBreak(BlockEvent.BreakEvent e) {
        // Only the break of the block being dug ends the dig.
        if (e.getPlayer() instanceof ServerPlayer player && e.getPos().equals(mining(player))) {
            mine(player, null);
        }
    }

    @Nullable
    private static BlockPos mining(ServerPlayer player) {
        var track = TRACKS.get(player.getUUID());
        return track == null ? null : track.mining;
    }

    private static void mine(ServerPlayer player, @Nullable BlockPos what) {
        // Clearing never creates a track; only setting a block does.
        var track = what != null
                ? TRACKS.computeIfAbsent(player.getUUID(), id -> new Track())
                : TRACKS.get(player.getUUID());
        if (track != null) track.mining = what;
    }

    private static void onRightClickBlock(PlayerInteractEvent.RightClickBlock e) {
        if (!(e.getEntity() instanceof ServerPlayer player)) return;
        // Right clicks give both the face and the clicked point to the sight test.
        if (!block(player, e.getPos(), e.getHitVec().getDirection(), e.getHitVec().getLocation())) {
            e.setCanceled(true);
            e.setCancellationResult(InteractionResult.FAIL);
        }
    }

    private static void onInteract(PlayerInteractEvent.EntityInteract e) {
        if (!(e.getEntity() instanceof ServerPlayer player)) return;
        if (!entity(player, e.getTarget())) {
            e.setCanceled(true);
            e.setCancellationResult(InteractionResult.FAIL);
        }
    }

    private static void onInteractAt(PlayerInteractEvent.EntityInteractSpecific e) {
        if (!(e.getEntity() instanceof ServerPlayer player)) return;
        if (!entity(player, e.getTarget())) {
            e.setCanceled(true);
            e.setCancellationResult(InteractionResult.FAIL);
        }
    }

    private static void onAttack(AttackEntityEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer player)) return;
        if (!entity(player, e.getTarget())) {
            e.setCanceled(true);
        }
    }

    /** Drops melee damage to another player from beyond near reach while far use on players is off. */
    private static void onDamage(LivingIncomingDamageEvent e) {
        // Only direct player-attack damage to a player is considered.
        if (!(e.getEntity() instanceof Player victim) || !e.getSource().is(DamageTypes.PLAYER_ATTACK)) return;
        // Self-damage is ignored, and nothing is dropped while far use on players is allowed.
        if (!(e.getSource().getEntity() instanceof ServerPlayer attacker)
                || attacker == victim || EvvitiaConfig.value(EvvitiaConfig.FAR_USE_PLAYERS)) {
            return;
        }
        var far = entityFar(attacker, victim);
        // FAR cancels here as well as OUT, so melee between players stays within the unlifted
        // reach.
        if (far != Far.NEAR) {
            e.setCanceled(true);
        }
    }

    /** Moves the drops and experience of a rig-mined block to the wearer. */
    private static void onDrops(BlockDropsEvent e) {
        if (!(e.getBreaker() instanceof ServerPlayer player)) return;
        if (ShipFrames.get().isPlot(e.getLevel(), e.getPos())) return;
        var track = TRACKS.get(player.getUUID());
        // Judge by the state when the dig started, if this is that block.
        var fresh = track != null && e.getPos().equals(track.dug);
        var far = fresh ? track.dugFar : blockFar(player, e.getPos());
        var lifted = fresh ? track.dugLift : lifting(player) && RigSide.deployed(player);
        // Consumes the record so a later break of the same position doesn't reuse stale readings.
        if (fresh) track.dug = null;
        if (!toWearer(far, lifted, new AABB(e.getPos()).intersects(RigPickup.vanilla(player)))) {
            return;
        }
        var home = player.position();
        // Drops are put on the wearer, motionless and able to be picked up at once.
        for (var drop : e.getDrops()) {
            drop.setPos(home);
            drop.setDeltaMovement(Vec3.ZERO);
            drop.setNoPickUpDelay();
        }
        var xp = e.getDroppedExperience();
        if (xp <= 0) return;
        // Zeroing the event's experience keeps it from appearing at the block; the orb is spawned
        // at the wearer instead, and only when doBlockDrops is on and no snapshot is being
        // restored.
        e.setDroppedExperience(0);
        var world = e.getLevel();
        if (world.getGameRules().getBoolean(GameRules.RULE_DOBLOCKDROPS)
                && !world.restoringBlockSnapshots) {
            ExperienceOrb.award(world, home, xp);
        }
    }
}
