package dev.evvitia.client;

import com.mojang.logging.LogUtils;

import dev.evvitia.compat.Frame;
import dev.evvitia.compat.ShipFrames;
import dev.evvitia.network.RigStatePacket;
import dev.evvitia.rig.Grip;
import dev.evvitia.rig.RigState;
import dev.evvitia.rig.Tentacles;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.joml.Vector3f;
import org.slf4j.Logger;

/**
 * Client-side store of each rig's drawn state, keyed by entity id and advanced once per client
 * tick.
 */
@EventBusSubscriber(modid = "evvitia", value = Dist.CLIENT)
public final class RigVisuals {

    /** Farthest a grip may be from the wearer and still be drawn. */
    static final double MAX_GRIP_DISTANCE = 32;

    private static final Logger LOG = LogUtils.getLogger();
    private static long lastDropLog;

    /**
     * Deploy eases from 0 to 1 in eight ticks at this rate, and back down at the same rate.
     */
    private static final float DEPLOY_PER_TICK = 0.125f;

    /** Ticks a drawn tip still counts toward the rig's view bounds. */
    static final int FRESH_TICKS = 10;

    /**
     * One tendril's grip. Phase runs from 0 at launch to 1 when held; phaseO is last tick's value
     * for interpolation.
     */
    public static final class Slot {
        Grip target;
        Frame frame;               // the grip block's Ship frame (null = world)
        Vec3 from;                 // flight start, in the frame being travelled from
        Vec3 fromNormal;
        Frame fromFrame;
        /**
         * Starting at 1 means a fresh slot counts as settled, so the first grip it gets is not
         * reported as a landing.
         */
        float phase = 1;
        float phaseO = 1;
        /** Where TentacleRenderer last drew the tip, in the world, and the wearer's tick it did. */
        Vec3 drawnTip;
        int drawnTick;
        /** The free tip trailing its rest point: world position, velocity per tick, and render time. */
        Vec3 trailAt;
        final Vector3f trailV = new Vector3f();
        float trailTime = Float.NaN;

        /** Whether the tip was drawn within the last {@link #FRESH_TICKS} ticks. */
        public boolean fresh(int tick) {
            return drawnTip != null && tick - drawnTick >= 0 && tick - drawnTick <= FRESH_TICKS;
        }

        void drawn(Vec3 tip, int tick) {
            drawnTip = tip;
            drawnTick = tick;
        }

        public Grip target() {
            return target;
        }

        public float phase(float pt) {
            return phaseO + (phase - phaseO) * pt;
        }

        /** World position of the grip point, mapped out of its frame. */
        public Vec3 point(float pt) {
            // Null when the slot holds no grip; callers must check before using the point.
            return target == null ? null : toWorld(frame, target.point(), pt);
        }

        /** Where the tendril tip is drawn: the grip point, or on an arc towards it while in flight. */
        public Vec3 tip(float pt, Vec3 free) {
            if (target == null) return null;
            float ph = phase(pt);
            // the flight starts at the stored launch point, or at the given free position if there is none
            Vec3 a = from != null ? toWorld(fromFrame, from, pt) : free;
            Vec3 b = point(pt);
            if (ph >= 1 || a == null) return b;
            double e = smooth(ph);
            Vec3 n = normal(pt);
            // Arc height grows with distance and is capped at one block. For example, a 1-block
            // hop peaks at 0.6 and a 3-block hop at 1.0.
            double h = Math.min(1, 0.30 + 0.30 * a.distanceTo(b));
            // The sine is 0 at both ends, so the arc leaves the start point and lands on the grip
            // point with no lift.
            var peak = Math.sin(Math.PI * e);
            return a.lerp(b, e).add(n.scale(h * peak));
        }

        /** World-space normal of the gripped face, blended from the previous grip's while in flight. */
        public Vec3 normal(float pt) {
            // Dereferences target, so this is only valid while the slot holds a grip.
            var to = normalToWorld(frame, faceNormal(target.face()), pt);
            if (fromNormal == null) return to;
            // same ease as the position: a retargeted slot turns smoothly, never snaps
            double e = smooth(phase(pt));
            var n = normalToWorld(fromFrame, fromNormal, pt).lerp(to, e);
            // Opposite normals can cancel to near zero mid-blend; falling back to the target
            // normal avoids normalizing a zero vector.
            return n.lengthSqr() < 1.0e-4 ? to : n.normalize();
        }
    }

    /**
     * Per-player rig state. Pending values are written by packets or local input and are applied
     * on the next tick.
     */
    public static final class Visual {
        final Slot[] slots = new Slot[4];
        RigState state = RigState.STOWED;
        float deploy, deployO;
        Tentacles pending = Tentacles.NONE;
        RigState pendingState = RigState.STOWED;

        Vec3 lastPos;
        Vec3 lastLocal;        // the same spot in the ride's frame — it does not move for a still rider
        Object lastRide;       // id of the frame lastLocal is in
        double speed;
        int vertTicks;
        int stillVertTicks;
        int plants;            // plant events seen / those that played a sound
        int plantSounds;
        int lifts;             // grips released into the air (retargets from a held grip)
        RigSounds.Whir whir;
        /**
         * Starts far in the past, so the whir counts as long since started at first.
         */
        int whirStarted = -1000;
        /** The level of detail TentacleLayer chose last frame, 0 full to 2 lowest. */
        int lod;

        Visual() {
            for (int i = 0; i < slots.length; i++) slots[i] = new Slot();
        }

        public Slot slot(int i) {
            return slots[i];
        }

        public RigState state() {
            return state;
        }

        public float deploy(float pt) {
            return deployO + (deploy - deployO) * pt;
        }

        public double speed() {
            return speed;
        }

        public int plants() {
            return plants;
        }

        public int plantSounds() {
            return plantSounds;
        }

        public int lifts() {
            return lifts;
        }

        public boolean visible() {
            // True while deploying or retracting, including the last tick when deploy reaches 0
            // but deployO does not.
            return deploy > 0 || deployO > 0;
        }
    }

    private static final Int2ObjectOpenHashMap<Visual> VISUALS = new Int2ObjectOpenHashMap<>();
    /** Plants within hearing and plants that played a sound, per side: [local player, others]. */
    private static final int[] PLANTS_NEAR = new int[2];
    private static final int[] PLANT_SOUNDS = new int[2];

    /** Both sides' tallies: local near, local sounds, others near, others sounds. */
    public static int[] plantTotals() {
        return new int[]{PLANTS_NEAR[0], PLANT_SOUNDS[0], PLANTS_NEAR[1], PLANT_SOUNDS[1]};
    }

    private RigVisuals() {
    }

    public static Visual get(Entity entity) {
        return VISUALS.get(entity.getId());
    }

    public static Iterable<Int2ObjectMap.Entry<Visual>> all() {
        return VISUALS.int2ObjectEntrySet();
    }

    /** The local player's rig state, applied on the next tick. */
    static void local(Player player, RigState state, Tentacles tentacles) {
        var v = VISUALS.computeIfAbsent(player.getId(), k -> new Visual());
        v.pending = tentacles;
        v.pendingState = state;
    }

    /** Another player's rig, as reported by the server. */
    static void remote(RigStatePacket packet) {
        var v = VISUALS.computeIfAbsent(packet.entityId(), k -> new Visual());
        // A stowed report ignores any grips in the packet, so the tendrils retract with nothing
        // held.
        v.pending = packet.state() == RigState.STOWED ? Tentacles.NONE : packet.tentacles();
        v.pendingState = packet.state();
    }

    /** Drops every visual, stopping its sound. Called when there is no level: the entities are gone,
     *  the per-entity cleanup in {@link #onTick} would never reach them, and their
     *  {@link RigSounds.Whir}s would loop on. */
    static void clear() {
        VISUALS.values().forEach(v -> {
            if (v.whir != null) v.whir.stopNow();
        });
        VISUALS.clear();
    }

    @SubscribeEvent
    static void onTick(ClientTickEvent.Post event) {
        var mc = Minecraft.getInstance();
        if (mc.level == null) {
            if (!VISUALS.isEmpty()) clear();
            return;
        }
        var it = VISUALS.int2ObjectEntrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            var v = e.getValue();
            // Entries for entities that have left the level or died are dropped, and their looping
            // sound is stopped first.
            if (!(mc.level.getEntity(e.getIntKey()) instanceof Player player) || !player.isAlive()) {
                if (v.whir != null) v.whir.stopNow();
                it.remove();
                continue;
            }
            apply(player, v);
            // An entry is removed only once it is fully retracted on both ticks, so the retract
            // animation finishes first.
            if (v.state == RigState.STOWED && v.deploy <= 0 && v.deployO <= 0) {
                if (v.whir != null) v.whir.stopNow();
                it.remove();
            }
        }
    }

    private static void apply(Player player, Visual v) {
        var was = v.state;
        v.state = v.pendingState;
        boolean out = v.state != RigState.STOWED;

        // Always motion, never snap: even the flick to stowed eases home.
        v.deployO = v.deploy;
        // The tendrils keep moving both ways, including a stow, rather than jumping.
        v.deploy = out ? Math.min(1, v.deploy + DEPLOY_PER_TICK) : Math.max(0, v.deploy - DEPLOY_PER_TICK);

        if (was == RigState.STOWED && out) RigSounds.activate(player, true);
        if (was != RigState.STOWED && !out) RigSounds.activate(player, false);
        // entering a fall plays the let-go sound
        if (was != v.state && v.state == RigState.FALLING) RigSounds.letGo(player);
        var level = player.level();
        var ships = ShipFrames.get();
        for (int i = 0; i < 4; i++) {
            var s = v.slots[i];
            var next = v.pending.grips()[i];
            // a grip on a ship plot needs that ship's frame on this client; without it the grip is dropped,
            // and one whose world position lands far from the wearer is dropped too
            Frame nextFrame = null;
            // The assignment inside the condition runs only for plot blocks; nextFrame stays null
            // for world grips.
            if (next != null && ships.isPlot(level, next.block())
                    && (nextFrame = ships.containing(level, next.block())) == null) {
                next = null;
            }
            if (next != null && !plausible(player, toWorld(nextFrame, next.point(), 1))) {
                // The warning is rate-limited to once a second across all players, so a missing
                // frame cannot flood the log.
                if (System.currentTimeMillis() - lastDropLog > 1000) {
                    lastDropLog = System.currentTimeMillis();
                    LOG.warn("Grip of {} not drawn: point {} block {} plot={} frame={} is {} blocks from the wearer (max {}); Ship pose missing on this client?",
                            player.getName().getString(), next.point(), next.block(),
                            ships.isPlot(level, next.block()),
                            nextFrame == null ? "none" : nextFrame.id(),
                            (long) toWorld(nextFrame, next.point(), 1).distanceTo(player.position()),
                            (long) MAX_GRIP_DISTANCE);
                }
                next = null;
                nextFrame = null;
            }
            // with no grip the slot counts as settled
            float ph = next == null ? 1 : v.pending.phase(i);
            s.phaseO = s.phase;
            boolean moved = next != null
                    && (s.target == null || s.target.point().distanceToSqr(next.point()) > 1.0e-6);
            if (moved) {
                if (s.target != null) {
                    // the new flight starts where the tip is now, stored in the old grip's frame
                    s.fromFrame = s.frame;
                    // Reads the old target's tip before target is overwritten below; this line
                    // must stay above the assignment.
                    s.from = toLocal(s.fromFrame, s.tip(1, null), 1);
                    s.fromNormal = normalToLocal(s.fromFrame, s.normal(1), 1);
                    // A slot already at phase 1 was holding, so leaving it is a release and not a
                    // change of course mid-flight.
                    if (s.phase >= 1) {     // a held grip let go: one sound for the release
                        v.lifts++;
                        RigSounds.lift(player, s.point(1));
                    }
                } else {                    // no grip yet: the flight starts from the free position
                    s.from = null;
                    s.fromNormal = null;
                    s.fromFrame = null;
                }
                // a retarget restarts the arc: this tendril swings anew from where it is
                s.phaseO = Math.min(s.phaseO, ph);
            }
            if (next == null) s.from = null;    // with no surface, there is no flight to arc into
            // a plant is a flight landing, or an instant retarget of a held grip while fully deployed
            boolean planted = next != null && ph >= 1 && s.phase < 1 && !moved;
            // A jump straight to a held grip counts only when fully deployed, so grips set while
            // deploying make no sound.
            planted |= next != null && moved && ph >= 1 && s.target != null && v.deploy >= 1;
            s.target = next;
            s.frame = nextFrame;
            s.phase = ph;
            if (planted) {
                // touchdown: count it, play the sound if possible, and puff particles off the face
                v.plants++;
                // Tallies are split between the local player, index 0, and others, index 1.
                var own = player == Minecraft.getInstance().player;
                var at = s.point(1);
                boolean near = RigSounds.inHearing(at);
                if (near) PLANTS_NEAR[own ? 0 : 1]++;
                if (RigSounds.plant(player, at)) {
                    v.plantSounds++;
                    PLANT_SOUNDS[own ? 0 : 1]++;
                }
                RigParticles.puff(player, at, normalToWorld(s.frame, faceNormal(next.face()), 1));
            }
        }

        // track the wearer's motion, then update the whir sound
        ownMove(player, v, out);
        RigSounds.whir(player, v);
    }

    /** Tracks the wearer's speed and vertical motion, measured in the frame the rig rides if any;
     *  a hiss plays when vertical motion starts after a still spell. */
    private static void ownMove(Player player, Visual v, boolean out) {
        var pos = player.position();
        var ride = carryFrame(v);
        // This is null when there is no ride, and it is only read below when ride is non-null.
        var local = ride == null ? null : ride.toLocal(pos);   // this point, as the ride measures it
        if (v.lastPos != null) {
            // on the same ride as last tick, motion is measured relative to it
            var d = ride != null && ride.id().equals(v.lastRide)
                    ? ride.normalToWorld(local.subtract(v.lastLocal))
                    : pos.subtract(v.lastPos);
            // An exponential average that keeps 60% of the old speed each tick.
            v.speed = v.speed * 0.6 + d.length() * 0.4;
            boolean vert = out && Math.abs(d.y) > 0.04;
            if (vert) {
                // The hiss plays only on the first vertical tick after more than six still ticks.
                if (v.vertTicks == 0 && v.stillVertTicks > 6) RigSounds.hiss(player, 0.12f, 1.3f);
                v.vertTicks++;
                v.stillVertTicks = 0;
            } else {
                v.vertTicks = 0;
                v.stillVertTicks++;
            }
        }
        v.lastPos = pos;
        v.lastLocal = local;
        v.lastRide = ride == null ? null : ride.id();
    }

    /** The frame this rig rides: the one most grips share, if at least two share it; otherwise null. */
    private static Frame carryFrame(Visual v) {
        Frame best = null;
        // Starting at 1 means a frame must be shared by at least two grips to win.
        int bestCount = 1;
        for (int i = 0; i < 4; i++) {
            var f = v.slots[i].frame;
            if (f == null || v.slots[i].target == null) continue;
            int n = 0;
            // Counts matches among the slots up to i. The last slot holding a frame sees its full
            // count, so the maximum is still found.
            for (int j = 0; j <= i; j++) if (f.equals(v.slots[j].frame)) n++;
            if (n > bestCount) {
                bestCount = n;
                best = f;
            }
        }
        return best;
    }

    static double smooth(double t) {
        t = Math.max(0, Math.min(1, t));
        return t * t * (3 - 2 * t);     // classic smoothstep
    }

    public static Vec3 faceNormal(Direction d) {
        return new Vec3(d.getStepX(), d.getStepY(), d.getStepZ());
    }

    /** A grip is drawn only if it is finite and near the wearer; anything else is a stale or missing
     *  frame, and drawing it would aim the tendril across the world. */
    static boolean plausible(Player player, Vec3 world) {
        // A bad pose can produce NaN or infinity, and those would also fail the distance check in
        // ways that are hard to see.
        if (!Double.isFinite(world.x) || !Double.isFinite(world.y) || !Double.isFinite(world.z)) return false;
        return world.distanceToSqr(player.position()) <= MAX_GRIP_DISTANCE * MAX_GRIP_DISTANCE;
    }

    // --- frame transforms at the render pose; a null frame is the world ---

    /** A point in the frame's local space, mapped to world space. */
    static Vec3 toWorld(Frame frame, Vec3 p, float pt) {
        return frame == null ? p : frame.renderPose(pt).toWorld(p);
    }

    /** The inverse of {@link #toWorld}. */
    static Vec3 toLocal(Frame frame, Vec3 p, float pt) {
        return frame == null ? p : frame.renderPose(pt).toLocal(p);
    }

    /** A direction in the frame's local space, rotated to world space. */
    static Vec3 normalToWorld(Frame frame, Vec3 n, float pt) {
        return frame == null ? n : frame.renderPose(pt).normalToWorld(n);
    }

    /** A world direction in the given frame — the inverse of {@link #normalToWorld}. */
    static Vec3 normalToLocal(Frame frame, Vec3 n, float pt) {
        return frame == null ? n : frame.renderPose(pt).normalToLocal(n);
    }

}
