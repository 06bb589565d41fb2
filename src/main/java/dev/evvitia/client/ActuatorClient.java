/*
 * Keeps the client's view of tentacle-rig holds: a map of per-player State records fed by server
 * state and far-use packets, plus the local player's grab key, cursor hint and throw handling.
 * Packets arrive through onState, onFarUse and onFx and merge into STATES through put, so a record
 * leaves the map as soon as it is idle. Once per client tick onClientTick ages far-use rays,
 * drains grab-key clicks, recomputes the set-down spot and the cursor affordance, and lets the
 * GrabKeyState decide whether to grab or set down, each of which sends a RigGrabPacket. Input
 * listeners cancel scroll, attack and use while the grab key or a hold applies, turning them into
 * distance, throw and ship-turn actions. Logging out and player recreation wipe the shared static
 * state.
 */
package dev.evvitia.client;

import dev.evvitia.compat.Frame;
import dev.evvitia.compat.ShipFrames;
import dev.evvitia.config.EvvitiaConfig;
import dev.evvitia.network.ActuatorFxPacket;
import dev.evvitia.network.ActuatorStatePacket;
import dev.evvitia.network.FarUsePacket;
import dev.evvitia.network.RigGrabPacket;
import dev.evvitia.rig.ActuatorReach;
import dev.evvitia.rig.Actuators;
import dev.evvitia.rig.DualWield;
import dev.evvitia.rig.Grab;
import dev.evvitia.rig.GrabRule;
import dev.evvitia.rig.Grips;
import dev.evvitia.rig.HoldArm;
import dev.evvitia.rig.SetDown;
import dev.evvitia.rig.TentacleRigItem;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/** Client state: every actuating player's held entity, plus your own grab key. */
@EventBusSubscriber(modid = "evvitia", value = Dist.CLIENT)
public final class ActuatorClient {

    /**
     * What the cursor would grab, and with what — resolved every tick by the
     * gameplay rules. The HUD draws its hints from this.
     */
    public record Affordance(Kind kind, HoldArm arm, @Nullable GrabRule.Verdict verdict) {
        /** Why the hint says what it says — null when there is nothing to refuse. */
        @Nullable
        public GrabRule.Verdict verdict() {
            // Overridden only to carry the Nullable mark; it returns the component unchanged, and
            // it is null for GRAB and for NONE.
            return verdict;
        }

        /**
         * Returned whenever there is nothing to hint, and the only kind affordanceAt() treats as
         * having no point.
         */
        public static final Affordance NONE = new Affordance(Kind.NONE, HoldArm.NONE, null);

        public enum Kind {
            /** Nothing the rig would do. */
            NONE,
            /** A free grip would seize the target. */
            GRAB,
            /**
             * Built by arms when GrabRule.hands reports the TWO_HANDS verdict for the needed
             * actuator count.
             */
            TWO_HANDS,
            /**
             * Built by arms for any other verdict from GrabRule.hands when no free arm could be
             * chosen.
             */
            HANDS_FULL,
            /** In reach, but the grab rules turn it down. */
            REFUSED,
            /** Outside what this rig reaches. */
            OUT_OF_REACH
        }
    }

    /**
     * Keyed by entity id; put never stores an idle State, so absence means State.NONE and the map
     * only holds players with a hold or a live ray.
     */
    private static final Int2ObjectMap<State> STATES = new Int2ObjectOpenHashMap<>();

    static {
        // Runs once at class load, handing DualWield this class's per-player arm lookup for its
        // client-side use.
        DualWield.clientSide(ActuatorClient::holdArm);
    }

    /**
     * A player's hold as of the last server state packet, plus the extra-range
     * ray that arrives separately in far-use packets. The record leaves the map
     * once it is {@link #idle()}.
     */
    public record State(int heldId, boolean heavy, @Nullable BlockPos ship, Direction shipFace,
                        @Nullable Vec3 farTarget, int farTtl, String refusal, HoldArm arm, float distance,
                        InteractionHand farHand, boolean overhead, Direction shipTangent,
                        ActuatorStatePacket.Tip left, ActuatorStatePacket.Tip right, long tipsAt,
                        List<UUID> build, double speed) {
        /**
         * The empty state: heldId -1 and a null ship make holding() false and farTtl 0 makes
         * idle() true, so put would drop it; speed 1.0 is the factor reported when nothing has
         * been received.
         */
        public static final State NONE = new State(-1, false, null, Direction.UP, null, 0, "",
                HoldArm.NONE, 0.0F, InteractionHand.MAIN_HAND, false, Direction.NORTH,
                ActuatorStatePacket.Tip.NONE, ActuatorStatePacket.Tip.NONE, 0L,
                List.of(), 1.0);

        /** Holding an entity or a ship. */
        public boolean holding() {
            // heldId uses -1 as "no entity", so any id of zero or more counts, as does any ship
            // position.
            return heldId >= 0 || ship != null;
        }

        /** This packet's hold onto the state it finds; the far-use ray stays put. */
        State held(ActuatorStatePacket p, long at) {
            // Keeps farTarget, farTtl and farHand from the current record because those only ever
            // come from far-use packets; the packet's build list and tips replace the old ones
            // wholesale, and at becomes tipsAt.
            return new State(p.heldId(), p.heavy(), p.ship(), p.shipFace(), farTarget, farTtl,
                    p.refusal(), p.arm(), p.distance(), farHand, p.overhead(), p.shipTangent(),
                    p.left(), p.right(), at, p.build(), p.speed());
        }

        /** This player's extra-range ray, or none once its time is up. */
        State far(@Nullable Vec3 target, int ttl, InteractionHand hand) {
            // Clears the target when ttl reaches zero and floors ttl at zero, so far(t, 1, h)
            // keeps t with one tick left while far(t, 0, h) or far(t, -3, h) yields a null target
            // and ttl 0.
            return new State(heldId, heavy, ship, shipFace, ttl > 0 ? target : null, Math.max(0, ttl),
                    refusal, arm, distance, hand, overhead, shipTangent, left, right, tipsAt, build, speed);
        }

        /** Nothing held and no ray left: not worth keeping. */
        boolean idle() {
            // Both conditions must hold; a player holding nothing but with a ray still ticking
            // stays in the map.
            return !holding() && farTtl <= 0;
        }

        /** The held ship, when holding one. */
        @Nullable
        public BlockPos ship() {
            return ship;
        }

        /** The extra-range target, while it lasts. */
        @Nullable
        public Vec3 farTarget() {
            return farTarget;
        }
    }

    private ActuatorClient() {}

    /** For the layer and HUD: which arm points at the held thing. */
    public static HoldArm holdArm(Player player) {
        // get never returns null, so a player with no record answers HoldArm.NONE.
        return get(player).arm();
    }

    /** How far out this player's cargo is held. */
    public static float holdDistance(Player player) {
        // Zero for a player with no record, taken from State.NONE.
        return get(player).distance();
    }

    /**
     * Where the held thing would be put down, recomputed every tick
     * ({@link SetDown}). Null when there is no spot — the key then releases.
     */
    @Nullable public static SetDown.Spot setDownSpot() { return spot; }

    /** Assigned once a tick, read by every render that asks. */
    private static @Nullable SetDown.Spot spot;

    /** What the cursor would grab right now. */
    public static Affordance affordance() {
        return affordance;
    }

    /** Resolved once a tick. */
    private static Affordance affordance = Affordance.NONE;

    /** The point the affordance refers to, or null when there is none. */
    @Nullable
    public static Vec3 affordanceAt() {
        // Hides the stored point whenever the current kind is NONE, since the field keeps whatever
        // point an earlier tick last set.
        return affordance.kind() == Affordance.Kind.NONE ? null : affordanceAt;
    }

    /** The point the last affordance was resolved at. */
    private static @Nullable Vec3 affordanceAt;

    /** The grab key, pressed right now. */
    public static boolean grabKeyDown() {
        // Reads the live key state, unlike the click count that onClientTick drains.
        return EvvitiaKeys.GRAB.isDown();
    }

    /** How long the held thing has been held, in ticks. */
    public static float heldAge(LocalPlayer player, float partial) {
        // With heldSince at Integer.MIN_VALUE / 2 the subtraction stays in int range, e.g. tick
        // 100 gives 1073741924, so "no hold" reads as a very old age rather than overflowing.
        return player.tickCount - heldSince + partial;
    }

    /** How long since the distance gauge was last up, in ticks. */
    public static float gaugeAge(LocalPlayer player, float partial) {
        // Same far-past sentinel as heldAge; onClientTick and onScroll stamp gaugeAt with the
        // current tick, so the age drops to zero whenever the key is held long enough or the
        // player scrolls.
        return player.tickCount - gaugeAt + partial;
    }

    /** The tick the hold began; far in the past when there is none. */
    private static int heldSince = Integer.MIN_VALUE / 2;

    /** The tick your distance gauge was last up. */
    private static int gaugeAt = Integer.MIN_VALUE / 2;

    /**
     * Dual wield helps right now, judged against the local player's current
     * hit result.
     */
    public static boolean dualWield() {
        // False when there is no local player; otherwise it judges the crosshair's current hit.
        Minecraft mc = Minecraft.getInstance();
        return mc.player != null && ActuatorClient.dualWield(mc.player, mc.hitResult);
    }

    /**
     * The same verdict against any hit: for a block, the setting is on and the
     * off-hand item is effective on it; for an entity, {@link DualWield#helps}.
     */
    public static boolean dualWield(Player player, @Nullable HitResult hit) {
        // Only a hit of type BLOCK takes this branch; a missed block hit falls through to the
        // entity test below and yields false.
        if (hit instanceof BlockHitResult bh && bh.getType() == HitResult.Type.BLOCK) {
            return DualWield.on(player)
                    && DualWield.effective(player.getOffhandItem().getDestroySpeed(
                            player.level().getBlockState(bh.getBlockPos())));
        }
        return hit instanceof EntityHitResult eh && DualWield.helps(player, eh.getEntity());
    }

    /** The entity this player holds, once the server's state has named it. */
    @Nullable
    public static Entity held(Player player) {
        // Reads the id from the last state packet; an entity not known to this client's level also
        // gives null.
        int id = get(player).heldId();
        return id < 0 ? null : player.level().getEntity(id);
    }

    /** Is a world point within this rig's reach? */
    public static boolean reaches(Player player, Vec3 point) {
        return ActuatorReach.reaches(player, point);
    }

    /** This player's state, or the empty one — never null, so renderers needn't care. */
    public static State get(Player player) {
        // Lookup by entity id; a missing record gives the shared State.NONE.
        return STATES.getOrDefault(player.getId(), State.NONE);
    }

    /** The local player's state; empty when there is no player. */
    public static State local() {
        LocalPlayer player = Minecraft.getInstance().player;
        // Minecraft.player is null before joining a world.
        return player == null ? State.NONE : get(player);
    }

    /** The speed factor the server last reported for the local player. */
    public static double speedFactor() {
        return local().speed();
    }

    /**
     * The ids making up the held ship: the reported build, plus the frame
     * containing the held ship position. Empty when no ship is held.
     */
    public static Set<Object> heldBuild(Level level) {
        // Only the local player's build is ever returned.
        State s = local();
        if (s.ship() == null) return Set.of();
        // A hash set, so a frame id that is also in the reported build appears once.
        Set<Object> out = new HashSet<>(s.build());
        // The frame is looked up at the held ship position on every call, so it follows the
        // client's current frames rather than the packet.
        Frame frame = ShipFrames.get().containing(level, s.ship());
        if (frame != null) out.add(frame.id());
        return out;
    }

    /** A player's hold changed on the server. */
    public static void onState(ActuatorStatePacket packet) {
        LocalPlayer player = Minecraft.getInstance().player;
        // Every player's packet updates STATES, but the refusal message, throw reset and grab edge
        // below apply only to the local player.
        boolean own = player != null && packet.entityId() == player.getId();
        // Read before put so the grab edge compares the previous record with the new one.
        boolean was = own && get(player).holding();
        // Game time 0 when no level is loaded; it is stored as the record's tipsAt.
        long now = Minecraft.getInstance().level == null ? 0 : Minecraft.getInstance().level.getGameTime();
        // held() keeps any far-use ray already stored; if the merged record is idle, put removes
        // the entry instead.
        put(packet.entityId(), STATES.getOrDefault(packet.entityId(), State.NONE).held(packet, now));
        if (!own) return;
        boolean holding = get(player).holding();
        // Ending a hold clears any awaited throw, so a new hold's first throw is never swallowed
        // nor its echo skipped.
        if (!holding) throwSent = Integer.MIN_VALUE / 2;
        // A refusal is shown only to the player it concerns.
        if (!packet.refusal().isEmpty()) refused(player, packet.refusal());
        // The grab edge.
        if (holding && !was) {
            // Starts heldAge at zero and pushes the gauge back to the far past, so a new hold
            // opens with the gauge hidden.
            heldSince = player.tickCount;
            gaugeAt = Integer.MIN_VALUE / 2;
            ActuatorHud.grabbed(player);
        }
    }

    /**
     * Show a refusal in red on the action bar; a too-far refusal also tells
     * {@link ActuatorSight}.
     */
    private static void refused(LocalPlayer player, String key) {
        // The true flag sends the message to the action bar rather than chat.
        player.displayClientMessage(Component.translatable(key).withStyle(ChatFormatting.RED), true);
        // Only the TOO_FAR key is matched; every other refusal is just displayed.
        if (key.equals(Grab.refusalKey(GrabRule.Verdict.TOO_FAR))) ActuatorSight.missed(player);
    }

    /** A player's extra-range ray moved. */
    public static void onFarUse(FarUsePacket packet) {
        // Stores the ray for any player; a ttl of zero or less on a record with no hold makes it
        // idle, so put drops it.
        put(packet.entityId(), STATES.getOrDefault(packet.entityId(), State.NONE)
                .far(packet.target(), packet.ttl(), packet.hand()));
    }

    /**
     * An actuator effect from the server. Your own throw was already played
     * locally when sent, so its echo is skipped while it is still awaited.
     */
    public static void onFx(ActuatorFxPacket packet) {
        switch (packet.kind()) {
            case THROW -> {
                // Another player's throw is always played; the local player's is played only when
                // no send of ours is still within THROW_WAIT.
                LocalPlayer mine = Minecraft.getInstance().player;
                if (mine == null || packet.entityId() != mine.getId() || !throwWaiting(mine))
                    onThrow(packet.entityId(), packet.at());
            }
            // Impacts are played for any player, with no local echo check.
            case IMPACT -> onImpact(packet.entityId(), packet.at(), packet.speed());
            default -> { }
        }
    }

    /** Play a wearer's throw. */
    public static void onThrow(int wearerId, Vec3 dir) {
        Minecraft mc = Minecraft.getInstance();
        // Skipped silently when no level is loaded or the id is not a Player in it.
        if (mc.level != null && mc.level.getEntity(wearerId) instanceof Player wearer)
            ActuatorFx.thrown(wearer, dir);
    }

    /** A thrown thing landed. */
    public static void onImpact(int thrown, Vec3 at, double speed) {
        ActuatorFx.impact(thrown, at, speed);
    }

    /** The tick your last throw was sent; far in the past when none is awaited. */
    private static int throwSent = Integer.MIN_VALUE / 2;

    /** How many ticks a sent throw counts as awaited. */
    static final int THROW_WAIT = 20;

    /**
     * Counts a throw as awaited for 21 ticks: sent at tick 500, an echo at tick 510 gives age 10
     * and is skipped, while one at 521 gives age 21 and is played. A negative age, from a tick
     * count below the stamp, is not awaited.
     */
    private static boolean throwWaiting(LocalPlayer player) {
        int age = player.tickCount - throwSent;
        return age >= 0 && age <= THROW_WAIT;
    }

    private static void put(int id, State state) {
        // Keeps the rule that STATES never contains an idle record.
        if (state.idle()) STATES.remove(id); else STATES.put(id, state);
    }

    /**
     * HIGH priority places this ahead of normal-priority ClientTickEvent.Post listeners.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Ticked before the early returns, so it advances even with no player or level.
        ShipTurn.tick();
        // Far-use rays age one tick at a time, and not while paused.
        if (!STATES.isEmpty() && !mc.isPaused()) {
            // Values are replaced in place through the entry, which leaves the map's structure
            // alone; removals wait for the separate pass below.
            ObjectIterator<Int2ObjectMap.Entry<State>> it = STATES.int2ObjectEntrySet().iterator();
            while (it.hasNext()) {
                Int2ObjectMap.Entry<State> e = it.next();
                // A ttl of 1 becomes 0 here, which also nulls the target through far().
                if (e.getValue().farTtl > 0)
                    e.setValue(e.getValue().far(e.getValue().farTarget, e.getValue().farTtl - 1,
                            e.getValue().farHand));
            }
            // Drops records whose ray just ran out and that hold nothing.
            STATES.values().removeIf(State::idle);
        }
        // Clicks are drained every tick so none carry over.
        int clicks = 0;
        while (EvvitiaKeys.GRAB.consumeClick()) clicks++;

        // Everything below needs a player and a level; without them the key state, spot and
        // affordance return to empty.
        LocalPlayer player = mc.player;
        if (player == null || mc.level == null) {
            KEY.reset();
            spot = null;
            affordance = Affordance.NONE;
            return;
        }
        State state = get(player);
        Entity held = held(player);
        // Only an entity hold gets a spot; for a ship hold or no hold the spot is null, which
        // makes setDown send a release.
        spot = held == null ? null
                : SetDown.spot(mc.level, player, held, player.getEyePosition(), player.getViewVector(1.0F),
                        TentacleRigItem.reach(player), 0);
        // While holding, no grab hint is shown; otherwise the cursor is resolved each tick.
        affordance = state.holding() ? Affordance.NONE : affordance(player);
        // With a screen open the spot and affordance stay current but the key state and hold count
        // are reset, so no press is acted on until the screen closes.
        if (mc.screen != null) { KEY.reset(); downTicks = 0; return; }

        // Counts consecutive ticks with the key down during a hold; any other tick restarts at
        // zero.
        downTicks = state.holding() && EvvitiaKeys.GRAB.isDown() ? downTicks + 1 : 0;
        // Holding the key down for more than three ticks brings the gauge up.
        if (downTicks > 3) gaugeAt = player.tickCount;
        // GrabKeyState turns the drained clicks, the live key and whether a hold exists into an
        // action; only GRAB and SET_DOWN act here.
        switch (KEY.tick(clicks, EvvitiaKeys.GRAB.isDown(), state.holding())) {
            case GRAB -> grab(player);
            case SET_DOWN -> setDown(state);
            default -> { }
        }
        // An active ship turn overrides the tick's key handling: the key state is told of the
        // turn, the hold count restarts and the gauge goes back to the far past.
        if (ShipTurn.active()) { KEY.turned(); downTicks = 0; gaugeAt = Integer.MIN_VALUE / 2; }
    }

    /**
     * Shared key state, reset on leaving the world or opening a screen and notified by scroll,
     * throw and turn input.
     */
    private static final GrabKeyState KEY = new GrabKeyState();

    /**
     * Ticks the grab key has been down during a hold; more than 3, so from the fourth on, stamps
     * gaugeAt.
     */
    private static int downTicks;

    /**
     * Grab what the cursor aims at: an entity, or a ship plot block. When
     * nothing is in range, say why — too far for a living non-player just
     * beyond reach, or furled.
     */
    private static void grab(LocalPlayer player) {
        // Nothing is sent unless actuators are fitted and the player is not spectating.
        if (!Actuators.fitted(player) || player.isSpectator()) return;
        // Same aim as the affordance, within the rig's pick range.
        HitResult hit = target(player);
        if (hit instanceof EntityHitResult eh) {
            // The entity is sent by id; the server decides whether the grab succeeds.
            PacketDistributor.sendToServer(RigGrabPacket.start(eh.getEntity().getId()));
        } else if (hit instanceof BlockHitResult bh
                && hit.getType() == HitResult.Type.BLOCK) {
            // A solid block hit off a ship plot sends nothing and skips the refusal branches
            // below.
            if (ShipFrames.get().isPlot(player.level(), bh.getBlockPos()))
                PacketDistributor.sendToServer(RigGrabPacket.ship(bh.getBlockPos(), bh.getDirection()));
        } else if (Actuators.ready(player)
                && aim(player, ActuatorReach.pickRange(TentacleRigItem.reach(player)) + 4.0)
                    instanceof EntityHitResult far
                && far.getEntity() instanceof LivingEntity
                        && !(far.getEntity() instanceof Player)) {
            // Reached only on a miss: the aim is repeated 4 blocks past the pick range, and only a
            // living non-player found there yields the too-far message.
            refused(player, Grab.refusalKey(GrabRule.Verdict.TOO_FAR));
        } else if (Actuators.furled(player)) {
            // Last fallback, when nothing closer explained the miss.
            refused(player, Grab.FURLED);
        }
    }

    /** Place at the set-down spot when there is one and no ship is held; release otherwise. */
    private static void setDown(State state) {
        // A ship hold always releases, and so does an entity hold with no spot found this tick.
        if (state.ship() == null && spot != null) {
            PacketDistributor.sendToServer(RigGrabPacket.place(spot.feet()));
        } else {
            PacketDistributor.sendToServer(RigGrabPacket.release());
        }
    }

    /** What the grab would take, within the rig's pick range. */
    static HitResult target(LocalPlayer player) {
        // Pick range derived from the rig's reach, the same distance grab uses.
        return aim(player, ActuatorReach.pickRange(TentacleRigItem.reach(player)));
    }

    /** The shape of the grab, once a tick. */
    private static Affordance affordance(LocalPlayer player) {
        // Not ready means no hint at all, before any aim is taken.
        if (!Actuators.ready(player)) return Affordance.NONE;
        double reach = TentacleRigItem.reach(player);
        // Which hands are empty decides the arm that arms() picks.
        boolean main = player.getMainHandItem().isEmpty();
        boolean off = player.getOffhandItem().isEmpty();
        HitResult aim = target(player);
        if (aim instanceof EntityHitResult eh) {
            // Entities standing in a ship plot offer nothing.
            if (ShipFrames.get().isPlot(player.level(), eh.getEntity().blockPosition())) return Affordance.NONE;
            // Set before the verdict, so a GONE verdict leaves a point behind that affordanceAt()
            // hides because the kind is NONE.
            affordanceAt = eh.getEntity().getBoundingBox().getCenter();
            // heldByAnyone tells the rules whether some tracked player already holds the target.
            GrabRule.Verdict verdict = GrabRule.check(
                    Grab.facts(player, eh.getEntity(), heldByAnyone(eh.getEntity())), Grab.rules(player));
            // GONE shows nothing rather than a refusal.
            if (verdict == GrabRule.Verdict.GONE) return Affordance.NONE;
            if (verdict == GrabRule.Verdict.TOO_FAR)
                return new Affordance(Affordance.Kind.OUT_OF_REACH, HoldArm.NONE, verdict);
            // Every other failing verdict is shown as REFUSED with that verdict; a passing one
            // asks arms() for the actuator count it names.
            if (!verdict.ok()) return new Affordance(Affordance.Kind.REFUSED, HoldArm.NONE, verdict);
            return arms(verdict.actuators(), main, off);
        }
        // Blocks only offer a grab on ship plots; any other block or a miss ends with NONE.
        if (aim instanceof BlockHitResult bh
                && (bh.getType() == HitResult.Type.BLOCK
                        && ShipFrames.get().isPlot(player.level(), bh.getBlockPos()))) {
            // A plot without a containing frame, or ship grabbing off in the config or in
            // ShipFrames, offers nothing.
            Frame frame = ShipFrames.get().containing(player.level(), bh.getBlockPos());
            if (frame == null || !EvvitiaConfig.value(EvvitiaConfig.GRAB_SHIPS) || !ShipFrames.enabled())
                return Affordance.NONE;
            // The hit is mapped through the frame so the point and the reach check below are in
            // world space.
            affordanceAt = frame.toWorld(bh.getLocation());
            // The whole build at the block, or just its frame.
            List<Frame> build = ShipFrames.get().build(player.level(), bh.getBlockPos());
            // When the block belongs to no larger build, the lone frame is tested; a true result
            // is shown as REFUSED with the OWN verdict.
            if (Grab.holdsUp(player, build.isEmpty() ? List.of(frame) : build, RigClient.state().carries(), Arrays.asList(RigClient.grips())))
                return new Affordance(Affordance.Kind.REFUSED, HoldArm.NONE, GrabRule.Verdict.OWN);
            // Reach is measured from where the body stands.
            if (!ActuatorReach.within(Grips.body(player), affordanceAt, reach + 0.75))
                return new Affordance(Affordance.Kind.OUT_OF_REACH, HoldArm.NONE, GrabRule.Verdict.TOO_FAR);
            // Ships always take two actuators.
            return arms(2, main, off);
        }
        // Misses and non-plot blocks.
        return Affordance.NONE;
    }

    /**
     * The grip a grab with this many actuators would use, given which hands
     * are empty, or the refusal when none is free.
     */
    private static Affordance arms(int actuators, boolean mainEmpty, boolean offEmpty) {
        // GrabRule.arm picks the arm from the actuator count and the empty hands; a result whose
        // holding() is true means a grip is free.
        HoldArm arm = GrabRule.arm(actuators, mainEmpty, offEmpty);
        if (arm.holding()) return new Affordance(Affordance.Kind.GRAB, arm, null);
        // The verdict explains the lack of a free arm; only TWO_HANDS gets its own kind and any
        // other verdict reads as HANDS_FULL.
        GrabRule.Verdict verdict = GrabRule.hands(actuators);
        return new Affordance(verdict == GrabRule.Verdict.TWO_HANDS
                ? Affordance.Kind.TWO_HANDS : Affordance.Kind.HANDS_FULL, HoldArm.NONE, verdict);
    }

    /** Is {@code entity} held by any actuating player? */
    private static boolean heldByAnyone(Entity entity) {
        // Linear scan over every tracked record, the local player's included; idle records are
        // never stored, so only real holds match.
        for (State state : STATES.values()) if (state.heldId() == entity.getId()) return true;
        return false;
    }

    /** Scroll while holding the grab key and a hold: change the hold distance. */
    @SubscribeEvent
    static void onScroll(InputEvent.MouseScrollingEvent event) {
        // Scrolling is left alone with no player or with a screen open.
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.screen != null) return;
        if (!EvvitiaKeys.GRAB.isDown() || !local().holding()) return;
        // Cancelled before the notch count, so even a zero delta is kept from the hotbar while the
        // key and a hold are down.
        event.setCanceled(true);
        // Small deltas still count as one notch in their direction.
        double dy = event.getScrollDeltaY();
        // Rounds the delta, then falls back to its sign: 0.3 rounds to 0 and becomes 1, -2.6
        // becomes -3, and only an exact 0 sends nothing.
        int notches = (int) Math.round(dy);
        if (notches == 0) notches = (int) Math.signum(dy);
        if (notches == 0) return;
        KEY.scrolled();
        // Scrolling raises the gauge at once, without the hold delay.
        gaugeAt = mc.player.tickCount;
        // The server receives the signed notch count; the distance it sets comes back in a later
        // state packet.
        PacketDistributor.sendToServer(RigGrabPacket.distance(notches));
    }

    /**
     * The block under the cursor and the nearest grabbable entity before it;
     * the entity wins when there is one.
     */
    static HitResult aim(LocalPlayer player, double reach) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getViewVector(1.0F);
        // OUTLINE shape and no fluids: the ray stops at block outlines and passes through water.
        BlockHitResult block = player.level().clip(new ClipContext(eye, eye.add(look.scale(reach)),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        // Entities count only up to the block hit, measured in world space.
        Vec3 at = block.getType() == HitResult.Type.MISS ? null : worldAt(player.level(), block);
        // Entities beyond the block are ignored: with reach 6 and a block 4 away, range becomes 4.
        double range = at == null ? reach : Math.min(reach, at.distanceTo(eye));
        Vec3 end = eye.add(look.scale(range));
        // The search box covers the player's box swept along the ray, grown by 1 on every side.
        AABB sweep = player.getBoundingBox().expandTowards(look.scale(range)).inflate(1.0);
        // The last argument is a squared distance, hence range * range.
        EntityHitResult entity = ProjectileUtil.getEntityHitResult(player, eye, end, sweep,
                ActuatorClient::grabbable, range * range);
        // An entity hit always beats the block hit, which may itself be a MISS.
        return entity != null ? entity : block;
    }

    /** A hit's location in world space, or null when there is none. */
    @Nullable
    static Vec3 worldAt(Level level, HitResult hit) {
        // Delegates to ShipFrames so hits on ship blocks are measured where they stand in the
        // world.
        return ShipFrames.get().worldAt(level, hit);
    }

    /** The only entities the aim accepts: pickable, and not spectators. */
    private static boolean grabbable(Entity entity) {
        // Used as the entity filter for aim.
        return !entity.isSpectator() && entity.isPickable();
    }

    /**
     * Attack while holding throws the held thing along the look, when the
     * grab rules say an attack throws. The throw is played locally at once.
     */
    @SubscribeEvent
    static void onInteraction(InputEvent.InteractionKeyMappingTriggered event) {
        // Only attacks by a local player who is holding take this path.
        Minecraft mc = Minecraft.getInstance();
        if (!event.isAttack() || mc.player == null || !local().holding()) return;
        // The rules decide from an empty main hand and the live grab key whether this attack
        // throws.
        if (!GrabRule.throwsOnAttack(mc.player.getMainHandItem().isEmpty(), EvvitiaKeys.GRAB.isDown()))
            return;
        // From here the attack is cancelled and the swing suppressed, even when no packet is sent.
        KEY.threw();
        event.setCanceled(true);
        event.setSwingHand(false);
        // A throw already awaited swallows the attack without sending another.
        if (throwWaiting(mc.player)) return;
        Vec3 look = mc.player.getViewVector(1.0F);
        // Stamped before sending so the server's echo, arriving within THROW_WAIT ticks, is
        // skipped by onFx.
        throwSent = mc.player.tickCount;
        PacketDistributor.sendToServer(RigGrabPacket.throwAlong(look));
        // Played locally at once, with the look vector as the direction.
        onThrow(mc.player.getId(), look);
    }

    /** Use while holding the grab key and a ship turns it instead of using an item. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    static void onTurnUse(InputEvent.InteractionKeyMappingTriggered event) {
        // Needs the key down and a ship in the local state; other uses pass through untouched.
        if (event.isUseItem() && EvvitiaKeys.GRAB.isDown() && local().ship() != null) {
            // The key state is told of the turn, as onClientTick also does every tick while
            // ShipTurn is active.
            KEY.turned();
            event.setCanceled(true);
            event.setSwingHand(false);
        }
    }

    /**
     * Entity ids from one connection mean nothing in the next, so the whole map, the key state and
     * every tick stamp are reset.
     */
    @SubscribeEvent
    static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Nothing from the old session survives into the next.
        STATES.clear();
        KEY.reset();
        spot = null;
        affordance = Affordance.NONE;
        gaugeAt = Integer.MIN_VALUE / 2;
        heldSince = Integer.MIN_VALUE / 2;
        throwSent = Integer.MIN_VALUE / 2;
    }

    /** The local player was recreated; states keyed by the old ids are dropped. */
    @SubscribeEvent
    static void onClone(ClientPlayerNetworkEvent.Clone event) {
        // A new player starts its tick count afresh, so the stamps return to the far past; the key
        // state is kept, while spot and affordance are recomputed on the next tick anyway.
        STATES.clear();
        gaugeAt = Integer.MIN_VALUE / 2;
        heldSince = Integer.MIN_VALUE / 2;
        throwSent = Integer.MIN_VALUE / 2;
    }

}
