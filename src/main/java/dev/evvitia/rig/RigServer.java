/*
 * Decides on the server which tentacle-rig claims from each client are accepted, and enforces the
 * accepted State every tick. onMotion queues the newest valid packet per player in PENDING, and
 * processPending hands each one to process at the start of the next server tick. process keeps
 * only Grips that are in reach, reduces the claimed State by air, wear, movement tests, speed
 * refusal and Grip count, then applies motion and relays the result. Per-player tick enforces the
 * State between packets, and a pass after all entities move measures the real move for the speed
 * check. All state sits in static UUID-keyed maps shared by the event listeners, and stow, logout
 * and server stop remove it.
 */
package dev.evvitia.rig;

import com.mojang.logging.LogUtils;
import com.simibubi.create.content.equipment.armor.BacktankUtil;
import com.simibubi.create.content.kinetics.chainConveyor.ServerChainConveyorHandler;

import dev.evvitia.EvvitiaIds;
import dev.evvitia.compat.Frame;
import dev.evvitia.compat.Pose;
import dev.evvitia.compat.ShipFrames;
import dev.evvitia.config.EvvitiaConfig;
import dev.evvitia.mixin.ServerGamePacketListenerImplAccessor;
import dev.evvitia.network.RigMotionPacket;
import dev.evvitia.network.RigStatePacket;
import dev.evvitia.registry.EvvitiaAttachments;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;

/**
 * Server authority for tentacle rigs: who wears one, their Grips and State,
 * relaying that to trackers, and stowing the rig on death, respawn and
 * dimension change. Non-finite values are dropped outright because a NaN
 * makes every later test false.
 */
public final class RigServer {
    private static final Logger LOG = LogUtils.getLogger();
    public static final ResourceLocation FLOAT_ID = EvvitiaIds.id("rig_float");
    /**
     * Added as a transient +1 to the creative-flight attribute while carried; setFloat checks and
     * removes it by FLOAT_ID, so at most one copy is applied.
     */
    private static final AttributeModifier FLOAT = new AttributeModifier(FLOAT_ID, 1.0,
        AttributeModifier.Operation.ADD_VALUE);
    /** Slack added to reach when validating Grips. */
    private static final double GRIP_SLACK = 0.75;
    /**
     * Packets a claimed but unsupported carrying state is forgiven before it
     * is forced to Falling.
     */
    private static final int REJECT_TICKS = 10;
    private static final int SILENT_TICKS = 10;
    /** Upward own move tolerated during Crawl. */
    private static final double CRAWL_RISE = 0.05;
    /** Crawl move tolerance as a multiple of the crawl step. */
    private static final double CRAWL_SLACK = 1.5;
    /** Minimum drop per tick before the fall re-arm fires. */
    private static final double FALL_STEP = 0.1;

    /** Ticks between re-announcements of Falling to a wearer. */
    private static final int RESEND_TICKS = 10;

    private static final int SPEED_WINDOW = 10;

    /** Ticks the speed check is suspended after a reset of its window. */
    private static final int SPEED_GRACE = 20;

    private static final double REAL_STILL = 0.01;

    /** Nanoseconds in one tick at 20 TPS. */
    private static final double NANOS_PER_TICK = 5E07;

    /**
     * Quiet period after an invalid packet before another invalid packet logs
     * again, in ticks.
     */
    private static final int LOG_QUIET_TICKS = 200;

    /** Moving ticks before an unclean-disconnect resume stands down. */
    private static final int RESUME_LIVE_TICKS = 100;

    /** Longest a resume lasts, in ticks. */
    private static final int RESUME_MAX_TICKS = 1200;

    /** One wearer's accepted claim and the server's judgement of its movement. */
    private static final class Wearer {
        /**
         * A fresh Wearer starts STOWED, so airState and wornState judge its first packet as coming
         * from rest, not from Falling.
         */
        RigState state = RigState.STOWED;
        /**
         * Rig reading taken when the Wearer was created; sameRig compares against it each packet
         * and tick and stows on mismatch.
         */
        WornRig rig = WornRig.NONE;
        /**
         * Accepted Grips in list form, derived from tentacles; tick re-validates them and anchor
         * picks a ship frame from them.
         */
        List<Grip> grips = List.of();
        /**
         * Accepted tentacles with refused slots cleared; this is what relay sends to trackers.
         */
        Tentacles tentacles = Tentacles.NONE;
        /**
         * Consecutive packets that claimed a carrying State with fewer than two valid Grips; reset
         * when the claim is held.
         */
        int unheldTicks;
        /**
         * Once a claimed State without enough Grips has been forced to
         * `FALLING`, no further grace is given until the wearer holds again.
         */
        boolean rejected;
        /** Tick of the last accepted packet, for the dropped-connection timeout. */
        int lastPacket;
        /** Last accepted motion, also charged by drain. */
        Vec3 motion = Vec3.ZERO;
        /**
         * Fractional air owed; drain consumes whole units and keeps the remainder below 1.
         */
        double airDebt;
        /** Last State announced to the wearer; null when the wearer agrees. */
        RigState told;
        /**
         * Position when the last packet was processed; ownMove measures from here, and both
         * movement tests pass while it is null.
         */
        Vec3 lastPos;
        /** Consecutive packets a Crawl fails its movement test. */
        int crawlBad;
        /** Consecutive packets a Setting Down fails its movement test. */
        int downBad;
        /** Whether a Crawl claim was forced to Falling for moving against it. */
        boolean airRejected;
        /** Tick the State was last sent to the wearer. */
        int resentAt = -100;
        /** Position at the previous server tick, for the real-move measure. */
        Vec3 tickPos;
        /**
         * Per-wearer record of measured moves, packet counts and tick times that decides
         * overSpeed.
         */
        final SpeedCheck speed = new SpeedCheck();
        /** Motion packets since the last measured tick. */
        int packets;
        /** System.nanoTime at the last measured tick; 0 until the first. */
        long tickNanos;
        /** The speed check tripped on the last measured tick. */
        boolean overSpeed;
        /** Ticks still forcing Falling after a speed refusal. */
        int speedRefused;
        /** Own move measured over the last tick, charged by drain. */
        Vec3 realMove = Vec3.ZERO;
        /** The last relayed State and tentacle shape. */
        RigState relayedState;
        /**
         * Null until the first relay, so the first call to relay always sends.
         */
        Tentacles relayed;
        /**
         * Anchor taken at tickPos, so trackRealMove can subtract what a ship carried since the
         * last tick.
         */
        Anchor tickAnchor;
        /**
         * Anchor taken at lastPos, so ownMove can subtract ship carry since the last packet.
         */
        Anchor posAnchor;
        /** Recent carried moves, averaged to smooth ship carry. */
        final Vec3[] carryWindow = new Vec3[10];
        /**
         * Next carryWindow slot to overwrite, cycling 0 to 9.
         */
        int carryAt;
        /**
         * Ticks left in which trackRealMove calms the speed check instead of counting; set by
         * resetSpeedWindow.
         */
        int speedGrace;

        /**
         * Zero-filled so carriedMove can always sum ten slots; early averages are damped, e.g. a
         * single move of 1.0 averages to 0.1.
         */
        Wearer() {
            Arrays.fill(carryWindow, Vec3.ZERO);
        }
    }

    /** One unclean-disconnect forgiveness and its surrender conditions. */
    private static final class Resume {
        /**
         * While true, fall damage is cancelled; a STOWED packet clears it, but the resume itself
         * keeps running.
         */
        boolean grace = true;
        /**
         * Moving ticks left before the resume ends; ticks without movement do not count down.
         */
        int live = RESUME_LIVE_TICKS;
        /**
         * Hard cap on the resume's length, counted on every tick.
         */
        int ticks = RESUME_MAX_TICKS;
        /** Countdown to the next Falling re-announcement. */
        int resendIn = 1;
        /**
         * Position seen on the previous tick, for the movement test in resume.
         */
        Vec3 at;

        Resume(Vec3 at) {
            this.at = at;
        }
    }

    /** A Grip's block with the ship frame and pose it was on. */
    private record Anchor(BlockPos block, Object id, Pose pose) {}

    /**
     * Only players with an accepted claim are present; every reader treats a missing entry as
     * STOWED.
     */
    private static final Map<UUID, Wearer> WEARERS = new HashMap<>();
    /**
     * Y at the previous player tick for fallGuard; filled for every player, not only wearers, and
     * purged on logout.
     */
    private static final Map<UUID, Double> LAST_Y = new HashMap<>();
    /**
     * Latest unprocessed packet per player; a newer one overwrites it, so several packets in one
     * tick collapse to one.
     */
    private static final Map<UUID, RigMotionPacket> PENDING = new HashMap<>();
    /**
     * Server tick of the last warning about a non-finite packet, used to throttle the log.
     */
    private static final Map<UUID, Integer> BAD_PACKET_LOGGED = new HashMap<>();
    /**
     * Server tick of the last refusal answered to a rider.
     */
    private static final Map<UUID, Integer> RIDE_REFUSED = new HashMap<>();
    private static final Map<UUID, Resume> RESUMING = new HashMap<>();

    /**
     * When false, setFloat never adds the modifier; fallGuard likewise does nothing while its flag
     * below is false.
     */
    private static boolean floatFix = true;
    private static boolean fallFix = true;

    private RigServer() {}

    /**
     * Each call adds a full set of listeners, so it must run once at setup or every hook would run
     * twice.
     */
    public static void init() {
        // fallGuard runs first so LAST_Y gets this tick's Y, even when resume or tick return
        // early.
        NeoForge.EVENT_BUS.addListener((PlayerTickEvent.Post e) -> {
            if (e.getEntity() instanceof ServerPlayer p) {
                fallGuard(p);
                resume(p);
                tick(p);
            }
        });

        // Decode once per server tick: only the latest packet of each wearer is processed.
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Pre e) -> processPending(e.getServer()));

        // Runs after all entities have moved; players no longer in the list are skipped, but their
        // Wearer entry stays.
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post e) -> {
            for (Map.Entry<UUID, Wearer> en : WEARERS.entrySet()) {
                ServerPlayer p = e.getServer().getPlayerList().getPlayer(en.getKey());
                if (p != null) {
                    trackRealMove(p, en.getValue());
                }
            }
        });

        // A teleport is no move: restart the measure from the new position.
        NeoForge.EVENT_BUS.addListener((EntityTeleportEvent e) -> {
            Wearer w = WEARERS.get(e.getEntity().getUUID());
            if (w != null) {
                w.tickPos = null;
                w.tickAnchor = null;
                // Zeroing packets and tickNanos makes the next measured tick count as a first tick
                // lasting exactly one tick.
                w.speed.reset();
                w.packets = 0;
                w.tickNanos = 0L;
                w.overSpeed = false;
            }
        });

        // A watcher entering range learns the wearer's current State.
        NeoForge.EVENT_BUS.addListener((PlayerEvent.StartTracking e) -> {
            if (e.getTarget() instanceof ServerPlayer target
                && e.getEntity() instanceof ServerPlayer watcher) {
                Wearer w = WEARERS.get(target.getUUID());
                if (w != null) {
                    PacketDistributor.sendToPlayer(watcher,
                        new RigStatePacket(target.getId(), w.state, w.tentacles));
                }
            }
        });

        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer p) {
                setFloat(p, false);
                Wearer w = WEARERS.remove(p.getUUID());
                // Remember a carrying State so the next join forgives the fall.
                if (w != null && w.state.carries()) {
                    p.setData(EvvitiaAttachments.RIG_RESUME, true);
                }
                // Every per-player map is purged, so a rejoin starts clean apart from the resume
                // flag.
                LAST_Y.remove(p.getUUID());
                PENDING.remove(p.getUUID());
                BAD_PACKET_LOGGED.remove(p.getUUID());
                RIDE_REFUSED.remove(p.getUUID());
                RESUMING.remove(p.getUUID());
            }
        });

        // The flag is consumed here, so one logout forgives at most one join; a stored false is
        // removed without effect.
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer p
                && p.hasData(EvvitiaAttachments.RIG_RESUME)) {
                boolean carried = p.getData(EvvitiaAttachments.RIG_RESUME);
                p.removeData(EvvitiaAttachments.RIG_RESUME);
                if (carried) {
                    RESUMING.put(p.getUUID(), new Resume(p.position()));
                }
            }
        });

        // A dimension change stows the rig, drops the claim queued before it, and resumes a carrying
        // State.
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerChangedDimensionEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer p) {
                Wearer w = WEARERS.get(p.getUUID());
                // Read before stow, because stow removes the Wearer.
                boolean carried = w != null && w.state.carries();
                stow(p, true);
                PENDING.remove(p.getUUID());
                if (carried) {
                    RESUMING.put(p.getUUID(), new Resume(p.position()));
                }
                return;
            }
        });

        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerRespawnEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer p) {
                // Death and respawn end any pending resume, so a later fall is not forgiven.
                RESUMING.remove(p.getUUID());
                stow(p, true);
            }
        });
        NeoForge.EVENT_BUS.addListener((LivingDeathEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer p) {
                RESUMING.remove(p.getUUID());
                stow(p, true);
            }
        });

        // Fall damage is cancelled only while the player's resume is still in grace.
        NeoForge.EVENT_BUS.addListener((LivingFallEvent e) -> {
            Resume r = RESUMING.get(e.getEntity().getUUID());
            if (r != null && r.grace && e.getEntity() instanceof ServerPlayer) {
                e.setCanceled(true);
            }
        });

        // The static maps outlive one server in the same JVM, so they are emptied when it stops.
        NeoForge.EVENT_BUS.addListener((ServerStoppedEvent e) -> {
            WEARERS.clear();
            LAST_Y.clear();
            PENDING.clear();
            BAD_PACKET_LOGGED.clear();
            RIDE_REFUSED.clear();
            RESUMING.clear();
        });
    }

    /** State a player currently holds, default `STOWED`. */
    public static RigState state(ServerPlayer player) {
        Wearer w = WEARERS.get(player.getUUID());
        return w == null ? RigState.STOWED : w.state;
    }

    public static List<Grip> grips(ServerPlayer player) {
        Wearer w = WEARERS.get(player.getUUID());
        // An empty list when the player has no Wearer.
        return w == null ? List.of() : w.grips;
    }

    /** Last accepted motion. */
    public static Vec3 motion(ServerPlayer player) {
        Wearer w = WEARERS.get(player.getUUID());
        return w == null ? Vec3.ZERO : w.motion;
    }

    /**
     * Read-only view of the speed check for the command readouts: sum, steps,
     * packets, time, ticks over, refused ticks and unheld ticks. Zeros when
     * the player isn't wearing a rig.
     */
    public static double[] checks(ServerPlayer player) {
        Wearer w = WEARERS.get(player.getUUID());
        if (w == null) {
            return new double[7];
        }
        SpeedCheck c = w.speed;
        // Values follow the fixed order given above; refused and unheld ticks come from the
        // Wearer, not from the check.
        return new double[]{c.sum(), c.steps(), c.packets(), c.time(),
            c.overTicks(), w.speedRefused, w.unheldTicks};
    }

    /** Stats panel: {processed, relays}. */
    public static long[] stats() {
        return new long[]{processed, relays};
    }

    public static void setFloatFix(boolean on) { floatFix = on; }

    public static void setFallFix(boolean on) { fallFix = on; }

    /**
     * Stores Y every tick, then, for a worn, air-fed, not worn-out rig without a carrying State,
     * resets the airborne-tick counter whenever Y dropped by more than FALL_STEP; e.g. 70.0 to
     * 69.8 drops 0.2 and resets, while 70.0 to 69.95 does not.
     */
    private static void fallGuard(ServerPlayer player) {
        double y = player.getY();
        // put returns the previous Y, so the first tick after a join yields null and only records.
        Double last = LAST_Y.put(player.getUUID(), y);
        if (!fallFix || last == null || player.connection == null
            || !TentacleRigItem.isWorn(player) || player.isSpectator()) {
            return;
        }
        RigState state = state(player);
        if (state.carries() || !RigAir.has(player) || TentacleRigItem.wornOut(RigAir.worn(player))) {
            return;
        }
        // A worn, air-fed rig without a carrying State re-arms the airborne clock while falling.
        if (last - y > FALL_STEP) {
            ((ServerGamePacketListenerImplAccessor) player.connection).evvitia$setAboveGroundTickCount(0);
        }
    }

    // --- unclean-disconnect resume ---

    private static void resume(ServerPlayer player) {
        // While a resume exists, a moving tick counts down live and every tick counts down ticks;
        // landing, riding, death, spectating or losing the rig or air ends it.
        Resume r = RESUMING.get(player.getUUID());
        if (r == null) {
            return;
        }
        // Equality is exact, so any change counts as moving, and r.at is updated every tick so
        // each comparison is with the last tick.
        boolean moved = !player.position().equals(r.at);
        r.at = player.position();
        // E.g. with RESUME_LIVE_TICKS at 100, the hundredth moving tick ends the resume even if
        // the player is still airborne.
        if (moved && --r.live <= 0) {
            RESUMING.remove(player.getUUID());
            return;
        }
        if (--r.ticks <= 0 || player.onGround() || !canResume(player)) {
            RESUMING.remove(player.getUUID());
            return;
        }
        // Until the wearer claims again, keep telling them they are falling.
        if (!WEARERS.containsKey(player.getUUID()) && --r.resendIn <= 0) {
            r.resendIn = RESEND_TICKS;
            PacketDistributor.sendToPlayer(player,
                new RigStatePacket(player.getId(), RigState.FALLING, Tentacles.NONE));
        }
    }

    /**
     * True only for a living, non-spectating, non-riding player still wearing an air-fed rig that
     * is not worn out.
     */
    private static boolean canResume(ServerPlayer player) {
        if (!player.isAlive() || player.isSpectator() || riding(player)
            || !TentacleRigItem.isWorn(player) || !RigAir.has(player)) {
            return false;
        }
        return !TentacleRigItem.wornOut(RigAir.worn(player));
    }

    // --- base helpers ---

    public static double reach(ServerPlayer player) {
        return TentacleRigItem.reach(player);
    }

    /** Drop the current Grips that are on a held ship, keeping the rest. */
    public static void letGo(ServerPlayer player) {
        // Clears only the slots on a held ship and relays only if one changed; both anchors are
        // rebuilt so ship carry is measured from the remaining Grips.
        Wearer w = WEARERS.get(player.getUUID());
        if (w == null) {
            return;
        }
        // Cloning gives a new array, so nulling slots leaves the accepted tentacles untouched
        // until only builds the replacement.
        Grip[] kept = w.tentacles.grips().clone();
        boolean any = false;
        for (int i = 0; i < kept.length; i++) {
            if (kept[i] != null && Grab.onHeldShip(player, kept[i])) {
                kept[i] = null;
                any = true;
            }
        }
        if (!any) {
            return;
        }
        w.tentacles = w.tentacles.only(kept);
        w.grips = w.tentacles.list();
        w.posAnchor = anchor(player.level(), w.grips);
        w.tickAnchor = anchor(player.level(), w.grips);
        relay(player, w);
    }

    /** Clear the speed check's moves and suspend it for a short grace. */
    public static void resetSpeedWindow(ServerPlayer player) {
        Wearer w = WEARERS.get(player.getUUID());
        if (w == null) {
            return;
        }
        w.speed.clearMoves();
        w.overSpeed = false;
        // trackRealMove counts this grace down and calms the check meanwhile.
        w.speedGrace = SPEED_GRACE;
    }

    /**
     * Called for each received packet: a finite STOWED claim stows at once and ends any resume's
     * fall grace; any other finite claim is queued, replacing an earlier one; a non-finite motion
     * or Grip point stows with notice.
     */
    public static void onMotion(ServerPlayer player, RigMotionPacket packet) {
        // A NaN or infinity in any coordinate fails isFinite, so one bad Grip rejects the whole
        // packet.
        if (finite(packet.motion()) && !packet.tentacles().list().stream().anyMatch(g -> !finite(g.point()))) {
            if (packet.state() == RigState.STOWED) {
                PENDING.remove(player.getUUID());
                Resume r = RESUMING.get(player.getUUID());
                if (r != null) {
                    r.grace = false;
                }
                stow(player, false);
                return;
            }
            Wearer counted = WEARERS.get(player.getUUID());
            if (counted != null) {
                // Counted on receipt, not on processing, so the speed check sees every packet of
                // the tick, even those later overwritten in PENDING.
                counted.packets++;
            }
            PENDING.put(player.getUUID(), packet);
            return;
        }
        // Dropping the queued packet keeps an earlier valid one from being applied after this
        // stow.
        PENDING.remove(player.getUUID());
        int now = player.server.getTickCount();
        Integer last = BAD_PACKET_LOGGED.get(player.getUUID());
        // E.g. warned at tick 1000: a bad packet at 1150 stays silent, one at 1201 logs again.
        if (last == null || now - last > LOG_QUIET_TICKS) {
            BAD_PACKET_LOGGED.put(player.getUUID(), now);
            LOG.warn("Tentacle Rig of {} sent a non-finite motion or Grip: stowing (repeats not logged for 10 s)",
                player.getName().getString());
        }
        stow(player, true);
    }

    private static void processPending(MinecraftServer server) {
        if (PENDING.isEmpty()) {
            return;
        }
        // Snapshot, then clear, so the loop never walks the live map.
        List<Map.Entry<UUID, RigMotionPacket>> batch = new ArrayList<>(PENDING.entrySet());
        PENDING.clear();
        for (Map.Entry<UUID, RigMotionPacket> e : batch) {
            // Players who left since the packet arrived are skipped.
            ServerPlayer player = server.getPlayerList().getPlayer(e.getKey());
            if (player != null) {
                process(player, e.getValue());
            }
        }
    }

    /** Processed motion packets and relays, for the stats panel. */
    private static long processed;
    private static long relays;

    /**
     * Gates on wear, life and riding; creates or checks the Wearer; keeps Grips in reach and off
     * held ships; reduces the claimed State by air, wear, the Crawl and Setting Down tests, speed
     * refusal and Grip count; then stores it, applies motion and float only when carrying with two
     * Grips, and relays.
     */
    private static void process(ServerPlayer player, RigMotionPacket packet) {
        processed++;
        if (packet.state() == RigState.STOWED
            || !TentacleRigItem.isWorn(player)
            || !player.isAlive() || player.isSpectator()) {
            // A STOWED claim stows quietly; any other stow here tells the wearer, whose client
            // still believes otherwise.
            stow(player, packet.state() != RigState.STOWED);
            return;
        }
        Wearer w = WEARERS.get(player.getUUID());
        // Riding is a hard gate: while anything else moves the wearer, no claim is accepted.
        if (riding(player)) {
            refuseRide(player, w);
            return;
        }
        boolean air = RigAir.has(player);
        boolean wornOut = TentacleRigItem.wornOut(RigAir.worn(player));
        // A new wearer without air or with a worn-out rig stays stowed.
        if (w == null && (!air || wornOut)) {
            PacketDistributor.sendToPlayer(player, new RigStatePacket(player.getId(),
                RigState.STOWED, Tentacles.NONE));
            return;
        }
        if (w == null) {
            w = new Wearer();
            w.rig = WornRig.of(player);
            WEARERS.put(player.getUUID(), w);
        } else if (!sameRig(player, w)) {
            stow(player, true);
            return;
        }
        Vec3 body = Grips.body(player);
        // E.g. a reach of 6 gives a validation limit of 6.75.
        double reach = reach(player) + GRIP_SLACK;
        // Refused slots stay null at their own index among the four.
        Grip[] kept = new Grip[TentacleGait.SLOTS];
        boolean ghost = false;
        for (int i = 0; i < TentacleGait.SLOTS; i++) {
            Grip g = packet.tentacles().grips()[i];
            if (g == null) {
                continue;
            }
            if (Grips.valid(player.level(), g, body, reach)
                && !Grab.onHeldShip(player, g)) {
                kept[i] = g;
            } else {
                // Marks that the client believes in a Grip the server refused, so resendFalling
                // also resends those blocks.
                ghost = true;
            }
        }
        Tentacles tentacles = packet.tentacles().only(kept);
        List<Grip> grips = tentacles.list();
        // A carrying State needs at least two valid Grips.
        boolean held = grips.size() >= 2;
        // airState applies first and wornState reduces its result; e.g. a worn-out rig claiming
        // ACTIVE with air becomes SETTING_DOWN.
        RigState state = wornState(w, airState(w, packet.state(), air, RigAir.free(player)), wornOut);
        if (state == RigState.CRAWL && crawlViolation(player, w, packet.motion())) {
            // Only the eleventh consecutive failing packet forces Falling; any passing packet
            // resets the count.
            if (++w.crawlBad > 10) {
                LOG.warn("Tentacle Rig of {} moves against Crawl with no Air: forcing Falling",
                    player.getName().getString());
                state = RigState.FALLING;
                // Stays set for this Wearer, so airState turns later no-air Crawl claims from
                // Falling into Falling.
                w.airRejected = true;
                tell(player, "crawl");
            }
        } else {
            w.crawlBad = 0;
        }
        if (state == RigState.SETTING_DOWN && settingDownViolation(player, w, packet.motion())) {
            // Eleven consecutive failing packets stow the rig outright instead of forcing Falling.
            if (++w.downBad > 10) {
                LOG.warn("Tentacle Rig of {} moves against SETTING_DOWN: stowing", player.getName().getString());
                tell(player, "setting_down");
                stow(player, true);
                return;
            }
        } else {
            w.downBad = 0;
        }
        // After a speed refusal every carrying claim is forced to Falling.
        if (w.speedRefused > 0 && state.carries()) {
            state = RigState.FALLING;
            resendFalling(player, w, tentacles, packet, ghost);
        }
        // Taken after the movement tests, so the next packet's ownMove measures from this point.
        w.lastPos = player.position();
        w.posAnchor = anchor(player.level(), grips);
        if (state != packet.state()) {
            // Tell the wearer about an overruled claim once, and repeat Falling at the resend rate.
            if (w.told != state || (state == RigState.FALLING
                && player.tickCount - w.resentAt >= RESEND_TICKS)) {
                w.told = state;
                w.resentAt = player.tickCount;
                PacketDistributor.sendToPlayer(player,
                    new RigStatePacket(player.getId(), state, tentacles));
            }
        } else {
            // The claim agreed, so told is cleared and a later overrule is announced again.
            w.told = null;
        }
        // Held resets the grace and ends any resume; already rejected stays Falling; otherwise
        // unheld packets are counted toward REJECT_TICKS.
        if (state.carries()) {
            if (held) {
                w.rejected = false;
                w.unheldTicks = 0;
                RESUMING.remove(player.getUUID());
            } else if (w.rejected) {
                state = RigState.FALLING;
                resendFalling(player, w, tentacles, packet, ghost);
            } else if (++w.unheldTicks > REJECT_TICKS) {
                LOG.warn("Tentacle Rig of {} claims {} with {} valid Grips: forcing Falling",
                    player.getName().getString(), state, grips.size());
                state = RigState.FALLING;
                w.rejected = true;
                w.told = state;
                w.resentAt = player.tickCount;
                PacketDistributor.sendToPlayer(player,
                    new RigStatePacket(player.getId(), state, tentacles));
                tell(player, "grips");
            }
        }
        w.state = state;
        w.grips = grips;
        w.tentacles = tentacles;
        w.lastPacket = player.tickCount;
        // Only a held carrying State moves the player, and the motion is clamped before it is
        // stored or applied.
        if (state.carries() && held) {
            Vec3 motion = packet.motion();
            // Crawl and Setting Down may only descend; other carrying States are capped at top speed.
            if (state == RigState.CRAWL) {
                // E.g. a crawlStep of 0.2 allows y from -0.21 to 0, and x and z are dropped.
                motion = new Vec3(0, Mth.clamp(motion.y,
                    -RigAir.crawlStep() * 1.05, 0), 0);
            } else if (state == RigState.SETTING_DOWN) {
                motion = new Vec3(0, Mth.clamp(motion.y, -maxStep(player), 0), 0);
            } else {
                double max = maxStep(player);
                if (motion.length() > max) {
                    // Keeps the direction and scales to the cap; e.g. a cap of 0.5 turns (0.6,
                    // 0.8, 0), of length 1, into (0.3, 0.4, 0).
                    motion = motion.normalize().scale(max);
                }
            }
            w.motion = motion;
            player.setDeltaMovement(motion);
            // Reset on every held packet so fall distance does not build up while carried.
            player.resetFallDistance();
            setFloat(player, true);
            noFlying(player);
            noGliding(player);
        } else {
            w.motion = Vec3.ZERO;
            setFloat(player, false);
        }
        // Called for every processed packet, but relay sends only on a change.
        relay(player, w);
    }

    /**
     * On a match, the stored reading is replaced with the current one for later comparisons.
     */
    private static boolean sameRig(ServerPlayer player, Wearer w) {
        WornRig now = WornRig.of(player);
        if (!WornRig.same(w.rig, now)) {
            return false;
        }
        w.rig = now;
        return true;
    }

    private static boolean riding(ServerPlayer player) {
        // Both a vehicle and hanging on a Create chain conveyor count as riding.
        return player.isPassenger() || ServerChainConveyorHandler.hangingPlayers.containsKey(player.getUUID());
    }

    /**
     * A wearer is stowed with notice and the tick recorded; a non-wearer is answered STOWED at
     * most once per RESEND_TICKS, e.g. refused at 500, silent through 509, answered again at 510.
     */
    private static void refuseRide(ServerPlayer player, Wearer w) {
        int now = player.server.getTickCount();
        if (w != null) {
            if (w.state.carries()) {
                tell(player, "ride");
            }
            stow(player, true);
            RIDE_REFUSED.put(player.getUUID(), now);
            return;
        }
        // Answer a rider without a rig at most once per resend interval.
        Integer last = RIDE_REFUSED.get(player.getUUID());
        if (last != null && now - last < RESEND_TICKS) {
            return;
        }
        RIDE_REFUSED.put(player.getUUID(), now);
        PacketDistributor.sendToPlayer(player,
            new RigStatePacket(player.getId(), RigState.STOWED, Tentacles.NONE));
    }

    /** Send the State and tentacles to trackers when either changed. */
    private static void relay(ServerPlayer player, Wearer w) {
        if (w.state == w.relayedState && sameTentacles(w.tentacles, w.relayed)) {
            return;
        }
        w.relayedState = w.state;
        w.relayed = w.tentacles;
        relays++;
        PacketDistributor.sendToPlayersTrackingEntity(player,
            new RigStatePacket(player.getId(), w.state, w.tentacles));
    }

    private static boolean sameTentacles(Tentacles a, Tentacles b) {
        // Arrays are compared element by element, so equal but new Tentacles relay nothing; a null
        // b counts as different.
        return b != null && Arrays.equals(a.grips(), b.grips()) && Arrays.equals(a.phases(), b.phases());
    }

    /**
     * Re-send Falling to a wearer still claiming a carrying State, and when
     * Grips were rejected, re-send the nearby blocks they claimed.
     */
    private static void resendFalling(ServerPlayer player, Wearer w,
                                      Tentacles tentacles, RigMotionPacket packet, boolean ghost) {
        // Sends only when the client itself claimed carrying, and at most once per RESEND_TICKS.
        if (!packet.state().carries() || player.tickCount - w.resentAt < RESEND_TICKS) {
            return;
        }
        w.resentAt = player.tickCount;
        w.told = RigState.FALLING;
        PacketDistributor.sendToPlayer(player, new RigStatePacket(player.getId(),
            RigState.FALLING, tentacles));
        if (!ghost) {
            return;
        }
        Vec3 body = Grips.body(player);
        // Two blocks beyond the Grip limit; e.g. a reach of 6 gives 8.75, compared squared as
        // 76.5625.
        double near = reach(player) + GRIP_SLACK + 2;
        for (Grip g : packet.tentacles().list()) {
            BlockPos b = g.block();
            // Ship-plot blocks are converted to world positions first, so Grips on a ship are
            // judged where the ship now is.
            if (ShipFrames.get().toWorld(player.level(), b, Vec3.atCenterOf(b))
                .distanceToSqr(body) > near * near) {
                continue;
            }
            // The gripped block and its neighbour on the gripped face are both resent, when
            // loaded, to correct the client's view.
            for (BlockPos pos : new BlockPos[]{b, b.relative(g.face())}) {
                if (player.level().isLoaded(pos)) {
                    player.connection.send(new ClientboundBlockUpdatePacket(player.level(), pos));
                }
            }
        }
    }

    /** Largest motion per tick the worn rig allows, with 5 % slack. */
    private static double maxStep(ServerPlayer player) {
        // E.g. a top speed of 10 and a speed factor of 1 give 10 / 20 × 1.05 = 0.525 blocks per
        // tick.
        return TentacleRigItem.topSpeed(RigAir.worn(player)) * Grab.speedFactor(player) / 20.0 * 1.05;
    }

    /** The State a claim is allowed given the rig's air. */
    private static RigState airState(Wearer w, RigState claim, boolean air, boolean free) {
        // With free air, Crawl lifts to ACTIVE. With air, a wearer already crawling stays in
        // Crawl. Without air, a non-carrying claim passes, and a carrying one becomes Crawl unless
        // coming from Falling, where only a Crawl claim that was never air-rejected stays Crawl.
        boolean carryClaim = claim.carries();
        if (free) {
            return claim == RigState.CRAWL ? RigState.ACTIVE : claim;
        }
        if (air) {
            return w.state == RigState.CRAWL && carryClaim ? RigState.CRAWL : claim;
        }
        if (!carryClaim) {
            return claim;
        }
        if (w.state != RigState.FALLING) {
            return RigState.CRAWL;
        }
        return claim == RigState.CRAWL && !w.airRejected ? RigState.CRAWL : RigState.FALLING;
    }

    /** The State a claim is allowed with a worn-out rig. */
    private static RigState wornState(Wearer w, RigState state, boolean wornOut) {
        // With a worn-out rig, a carrying claim from Falling stays Falling, ACTIVE becomes
        // SETTING_DOWN, and other States pass.
        if (!wornOut) {
            return state;
        }
        if (w.state == RigState.FALLING && state.carries()) {
            return RigState.FALLING;
        }
        return state == RigState.ACTIVE ? RigState.SETTING_DOWN : state;
    }

    private static boolean crawlViolation(ServerPlayer player, Wearer w, Vec3 claimed) {
        // E.g. a crawlStep of 0.2 gives a horizontal limit of 0.35, and any claimed rise above
        // 0.001 fails.
        double max = RigAir.crawlStep() * CRAWL_SLACK + CRAWL_RISE;
        if (claimed.y > 0.001 || claimed.horizontalDistance() > max) {
            return true;
        }
        if (w.lastPos == null) {
            return false;
        }
        Vec3 d = ownMove(player, w);
        // The measured move may rise up to CRAWL_RISE, looser than the 0.001 allowed to the claim.
        return d.y > CRAWL_RISE || d.horizontalDistance() > max;
    }

    private static boolean settingDownViolation(ServerPlayer player, Wearer w, Vec3 claimed) {
        // A Setting Down claim may carry no rise and no horizontal motion.
        if (claimed.y > 0.001 || claimed.horizontalDistance() > 0.001) {
            return true;
        }
        if (w.lastPos == null) {
            return false;
        }
        Vec3 d = ownMove(player, w);
        return d.y > 0.05 || d.horizontalDistance() > maxStep(player) * 1.5 + 0.05;
    }

    /** Move since the last packet, less what the anchoring ship carried. */
    private static Vec3 ownMove(ServerPlayer player, Wearer w) {
        // E.g. moving from (0,64,0) to (2,64,0) while the anchoring ship carried that point by
        // (1.5,0,0) leaves an own move of (0.5,0,0).
        return player.position().subtract(w.lastPos).subtract(carried(player.level(), w.posAnchor, w.lastPos));
    }

    /** The ship frame holding most of the Grips, if at least two share one. */
    private static Anchor anchor(Level level, List<Grip> grips) {
        // For each Grip on a plot, counts the Grips so far in the same frame, itself included; a
        // count above the best wins, starting at 1 so a lone Grip never anchors. E.g. frames A, B,
        // A give counts 1, 1, 2 and an anchor at the third Grip on A.
        ShipFrames ships = ShipFrames.get();
        Frame[] frames = new Frame[grips.size()];
        Anchor best = null;
        int bestCount = 1;
        for (int i = 0; i < frames.length; i++) {
            BlockPos b = grips.get(i).block();
            if (ships.isPlot(level, b) && (frames[i] = ships.containing(level, b)) != null) {
                int n = 0;
                for (int j = 0; j <= i; j++) {
                    if (frames[i].equals(frames[j])) {
                        n++;
                    }
                }
                if (n > bestCount) {
                    bestCount = n;
                    best = new Anchor(b, frames[i].id(), frames[i].pose());
                }
            }
        }
        return best;
    }

    /** How far the anchor's ship carried a point since the anchor was taken. */
    private static Vec3 carried(Level level, Anchor a, Vec3 from) {
        // A null anchor, or a block now in another frame or in none, means nothing was carried.
        if (a == null) {
            return Vec3.ZERO;
        }
        Frame now = ShipFrames.get().containing(level, a.block());
        if (now != null && now.id().equals(a.id())) {
            return now.pose().carrySince(a.pose(), from);
        }
        return Vec3.ZERO;
    }

    private static boolean finite(Vec3 v) {
        return Double.isFinite(v.x) && Double.isFinite(v.y) && Double.isFinite(v.z);
    }

    /**
     * Stows when the rig is gone, swapped or ridden, or the player is spectating. For carrying
     * States it stops flight and gliding, applies a pending speed refusal, then handles in order a
     * stalled connection, too few valid Grips, a landed Crawl or air drain, and finally updates
     * hanging and pickup.
     */
    private static void tick(ServerPlayer player) {
        Wearer w = WEARERS.get(player.getUUID());
        if (w == null) {
            return;
        }
        if (!TentacleRigItem.isWorn(player) || riding(player) || player.isSpectator() || !sameRig(player, w)) {
            // The ride message goes only to a carrying wearer who still wears the rig.
            if (w.state.carries() && riding(player) && TentacleRigItem.isWorn(player)) {
                tell(player, "ride");
            }
            stow(player, true);
            return;
        }
        if (!w.state.carries()) {
            return;
        }
        noFlying(player);
        noGliding(player);
        if (w.overSpeed && EvvitiaConfig.value(EvvitiaConfig.SPEED_CHECK)) {
            LOG.warn("Tentacle Rig of {} moves faster than its top Speed: forcing Falling",
                player.getName().getString());
            speedFalling(player, w);
            return;
        }
        Vec3 body = Grips.body(player);
        double reach = reach(player) + GRIP_SLACK;
        // E.g. a last packet at tick 100 counts as stalled from tick 111.
        if (player.tickCount - w.lastPacket > SILENT_TICKS) {
            // No packets lately: the connection dropped or stalled.
            w.state = RigState.FALLING;
            w.motion = Vec3.ZERO;
            setFloat(player, false);
            relay(player, w);
        } else if (w.grips.stream()
            .filter(g -> Grips.valid(player.level(), g, body, reach) && !Grab.onHeldShip(player, g)).count() < 2L) {
            setFloat(player, false);
        } else if (w.state == RigState.CRAWL && player.onGround()) {
            stow(player, true);
        } else if (w.state.drains() && !RigAir.free(player)) {
            drain(player, w);
        }
        // Judged with world-space Grip points, so Grips on ships count where the ship currently
        // is.
        RigEvents.hangTick(player,
            w.state.carries() && RigEvents.hanging(body.y, worldGrips(player.level(), w.grips)));
        if (w.state.carries()) {
            RigPickup.tick(player);
        }
    }

    private static List<Grip> worldGrips(Level level, List<Grip> grips) {
        List<Grip> out = new ArrayList<>(grips.size());
        for (Grip g : grips) {
            // Only the point is converted; block and face are kept.
            out.add(new Grip(ShipFrames.get().toWorld(level, g.block(), g.point()), g.block(), g.face()));
        }
        return out;
    }

    /** Measure the tick's own move and feed the speed check. */
    private static void trackRealMove(ServerPlayer player, Wearer w) {
        // Subtracts ship carry from the tick's position change, averages carried moves over ten
        // ticks for drain, feeds the raw move, packet count and elapsed ticks to the speed check,
        // and sets overSpeed only for a carrying State outside grace.
        Vec3 pos = player.position();
        // Needs both a previous position and an anchor; without them the window is zeroed, so a
        // later carry starts its average from zeros.
        boolean carried = w.tickPos != null && w.tickAnchor != null;
        Vec3 d = w.tickPos == null ? Vec3.ZERO
            : pos.subtract(w.tickPos).subtract(carried(player.level(), w.tickAnchor, w.tickPos));
        w.tickPos = pos;
        w.tickAnchor = anchor(player.level(), w.grips);
        w.realMove = still(carried ? carriedMove(w, d) : d);
        if (!carried) {
            Arrays.fill(w.carryWindow, Vec3.ZERO);
        }
        long nanos = System.nanoTime();
        // Elapsed wall time in ticks; e.g. 75 ms since the last call gives 1.5, and the first call
        // after a reset counts as 1.
        w.speed.add(d.length(), w.packets, w.tickNanos == 0L ? 1.0 : (nanos - w.tickNanos) / NANOS_PER_TICK);
        w.packets = 0;
        w.tickNanos = nanos;
        double max = maxStep(player);
        // A refusal counts down every tick while above 1, but its last tick holds while the check
        // is still over the cap.
        if (w.speedRefused > 1 || w.speedRefused == 1 && !w.speed.over(max)) {
            w.speedRefused--;
        }
        // Outside a carrying State, or during grace, the check is calmed and overSpeed cleared, so
        // only carried movement can trip it.
        if (w.state.carries() && w.speedGrace <= 0) {
            w.overSpeed = w.speed.count(max);
            return;
        }
        if (w.speedGrace > 0) {
            w.speedGrace--;
        }
        w.speed.calm();
        w.overSpeed = false;
    }

    /**
     * Sets ten speedRefused ticks during which process turns carrying claims into Falling;
     * clearing the moves keeps the same window from tripping again at once.
     */
    private static void speedFalling(ServerPlayer player, Wearer w) {
        w.speed.clearMoves();
        w.overSpeed = false;
        w.speedRefused = 10;
        w.state = RigState.FALLING;
        w.motion = Vec3.ZERO;
        w.told = RigState.FALLING;
        w.resentAt = player.tickCount;
        setFloat(player, false);
        PacketDistributor.sendToPlayer(player, new RigStatePacket(player.getId(), RigState.FALLING, w.tentacles));
        relay(player, w);
        tell(player, "speed");
    }

    private static void tell(ServerPlayer player, String reason) {
        // Shown on the action bar in red, under the key evvitia.rig.forced plus the reason.
        player.displayClientMessage(Component.translatable("evvitia.rig.forced." + reason)
            .withStyle(ChatFormatting.RED), true);
    }

    private static Vec3 still(Vec3 d) {
        // Moves shorter than 0.01 blocks, 0.0001 squared, count as zero.
        return d.lengthSqr() < REAL_STILL * REAL_STILL ? Vec3.ZERO : d;
    }

    /** Average of the recent carried moves. */
    private static Vec3 carriedMove(Wearer w, Vec3 d) {
        // Overwrites the oldest slot and returns the mean of all ten; e.g. a steady 0.4 per tick
        // reaches 0.4 after ten ticks.
        w.carryWindow[w.carryAt] = d;
        w.carryAt = (w.carryAt + 1) % 10;
        Vec3 sum = Vec3.ZERO;
        for (Vec3 v : w.carryWindow) {
            sum = sum.add(v);
        }
        return sum.scale(0.1);
    }

    /** Charge air for the tick; an empty tank drops the wearer to Crawl. */
    private static void drain(ServerPlayer player, Wearer w) {
        ItemStack rig = RigAir.worn(player);
        // Charged at the larger of the claimed and the measured move, so a still claim does not
        // lower the cost of real movement; e.g. a debt of 0.7 plus 0.6 is 1.3, consuming 1 and
        // leaving 0.3.
        w.airDebt += Math.max(RigAir.perTick(RigAir.use(w.motion), rig), RigAir.perTick(RigAir.use(w.realMove), rig));
        if (w.airDebt >= 1.0) {
            int n = (int) w.airDebt;
            w.airDebt -= n;
            BacktankUtil.consumeAir(player, rig, n);
        }
        // At zero air the State drops to Crawl, and both the wearer and the trackers are told at
        // once.
        if (BacktankUtil.getAir(rig) > 0) {
            return;
        }
        w.state = RigState.CRAWL;
        w.told = RigState.CRAWL;
        RigStatePacket packet = new RigStatePacket(player.getId(), RigState.CRAWL, w.tentacles);
        PacketDistributor.sendToPlayer(player, packet);
        PacketDistributor.sendToPlayersTrackingEntity(player, packet);
    }

    /**
     * Float is always removed; without a Wearer nothing is sent. Otherwise trackers always get
     * STOWED, and the wearer only when tellWearer is true.
     */
    public static void stow(ServerPlayer player, boolean tellWearer) {
        Wearer w = WEARERS.remove(player.getUUID());
        setFloat(player, false);
        if (w == null) {
            return;
        }
        RigStatePacket packet = new RigStatePacket(player.getId(), RigState.STOWED, Tentacles.NONE);
        if (tellWearer) {
            PacketDistributor.sendToPlayer(player, packet);
        }
        PacketDistributor.sendToPlayersTrackingEntity(player, packet);
    }

    private static void noFlying(ServerPlayer player) {
        // Spectator flight is left alone; onUpdateAbilities sends the change to the client.
        if (player.getAbilities().flying && !player.isSpectator()) {
            player.getAbilities().flying = false;
            player.onUpdateAbilities();
        }
    }

    private static void noGliding(ServerPlayer player) {
        if (player.isFallFlying()) {
            player.stopFallFlying();
        }
    }

    /** Grant or remove creative flight so a carried wearer isn't kicked for floating. */
    private static void setFloat(ServerPlayer player, boolean on) {
        // Null when the player has no such attribute, in which case nothing changes.
        AttributeInstance flight = player.getAttribute(NeoForgeMod.CREATIVE_FLIGHT);
        if (flight == null) {
            return;
        }
        if (on && floatFix) {
            if (!flight.hasModifier(FLOAT_ID)) {
                flight.addTransientModifier(FLOAT);
            }
            // While floating, each call also resets the connection's airborne-tick counter.
            if (player.connection != null) {
                ((ServerGamePacketListenerImplAccessor) player.connection).evvitia$setAboveGroundTickCount(0);
            }
        } else if (flight.hasModifier(FLOAT_ID)) {
            flight.removeModifier(FLOAT_ID);
        }
    }
}
