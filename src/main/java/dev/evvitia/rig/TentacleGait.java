package dev.evvitia.rig;

import dev.evvitia.compat.Frame;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** The gait of four slots walking the body: each tick it advances the stepping slots, re-aims grips that no longer
 *  hold, and starts at most two new steps, preferring diagonal pairs. Slots 0/1 are front, 2/3 back; even slots
 *  are left, odd right. */
public final class TentacleGait {

    public static final int SLOTS = 4;

    /** The diagonal opposite of each slot: front-left with back-right, front-right with back-left. */
    private static final int[] PARTNER = {3, 2, 1, 0};

    /** Score penalty for a grip closer than {@link #SEPARATION} to another slot's grip. */
    private static final double SEPARATION_WEIGHT = 8.0;
    private static final double SEPARATION = 1.7;

    /** Score a standing slot must gain before it steps to a better grip. */
    private static final double IDLE_GAIN = 0.5;

    /** Slack past the reach within which a grip is still kept. */
    private static final double KEEP_SLACK = 0.68;

    /** Inset from a face's edges for a grip point. */
    static final double EDGE = 0.12;

    private final Grip[]    grips     = new Grip[SLOTS];
    private final float[]   phase     = {1, 1, 1, 1}; // 1 = planted, below 1 = mid-step
    private final int[]     duration  = new int[SLOTS]; // ticks this step was started for

    /** Per slot, THIS TICK: true only on the tick a step lands. */
    private final boolean[] planted   = new boolean[SLOTS];

    /** Per slot, THIS TICK: true only on the tick a step begins. */
    private final boolean[] lifted    = new boolean[SLOTS];

    /** The pair that last stepped, or -1; picking favours the other pair. */
    private int lastPair = -1;

    /** Body position before this tick's motion. */
    private Vec3 before = Vec3.ZERO;
    private Level level;

    /** Cache of each grip's world position, keyed by the grip it was computed for. */
    private final Grip[] worldOf = new Grip[SLOTS];
    private final Vec3[] world   = new Vec3[SLOTS];

    /** Distance from the body beyond which a grip is let go. */
    private double keep;

    public Grip  grip(int slot)    { return grips[slot]; }
    public Grip[] grips()          { return grips.clone(); }
    public float phase(int slot)   { return phase[slot]; }

    /** True only on the tick this slot's step lands. */
    public boolean plantedNow(int slot) { return planted[slot]; }

    /** True only on the tick this lift-off happens. */
    public boolean liftedNow(int slot)  { return lifted[slot]; }

    /** Cumulative touchdowns. */
    private int plants;
    public int plants() { return plants; }

    /** Cumulative step launches. */
    private int steps;
    public int steps() { return steps; }

    /** How many slots are mid-step. */
    public int stepping() {
        int n = 0;
        for(int i = 0; i < SLOTS; i++) if(grips[i] != null && phase[i] < 1.0f) n++;
        return n;
    }

    /** Grips and phases for the network, phases packed through {@link Tentacles#phaseByte}. */
    public Tentacles wire() {
        byte[] b = new byte[SLOTS];
        for(int i = 0; i < SLOTS; i++) b[i] = Tentacles.phaseByte(phase[i]);
        return new Tentacles(grips.clone(), b);
    }

    /** Drops every grip; the next tick plants fresh where the body stands. */
    public void clear() {
        for(int i = 0; i < SLOTS; i++) { grips[i] = null; phase[i] = 1.0f; planted[i] = false; lifted[i] = false; }
    }

    /** Drops the grips that match, as {@link #clear} does for all. */
    public void letGo(Predicate<Grip> drop) {
        for(int i = 0; i < SLOTS; i++) {
            if(grips[i] != null && drop.test(grips[i])) { grips[i] = null; phase[i] = 1.0f; planted[i] = false; lifted[i] = false; worldOf[i] = null; }
        }
    }

    /** Extra reach a step may aim past the tether: shrinks as the body moves faster, at most 0.3. */
    public static double overshoot(double maxMotionPerTick) {
        return Mth.clamp(KEEP_SLACK - maxMotionPerTick, 0.0, 0.3);
    }

    public void tick(Level level, List<Grips.Face> faces, Vec3 body, float yaw, Vec3 motion, double reach, double overshoot, double floor) {
        double limit = reach + overshoot;
        double speed = motion.length();
        keep = reach + KEEP_SLACK;
        before = body.subtract(motion);
        this.level = level;
        Arrays.fill(worldOf, null);
        // Faster bodies take quicker steps, 2 to 7 ticks long.
        int stepTicks = speed < 0.02 ? 7 : Mth.clamp(Math.round((float) (1.0 / speed)), 2, 7);
        Vec3 ahead = body.add(motion.scale(stepTicks));

        for(int i = 0; i < SLOTS; i++) {
            planted[i] = false; lifted[i] = false;
            if(grips[i] != null && phase[i] < 1.0f) {
                phase[i] = Math.min(1.0f, phase[i] + 1.0f / Math.max(1, duration[i]));
                if(phase[i] >= 1.0f) { planted[i] = true; plants++; }
            }
        }

        Vec3[] target = targets(body, yaw, reach, floor);
        boolean any = false;
        for(Grip g : grips) any |= g != null;
        if(!any) {
            // Nothing held: plant every slot where the body stands.
            for(int i = 0; i < SLOTS; i++) { grips[i] = best(faces, body, body, target[i], limit, i); phase[i] = 1.0f; }
            return;
        }

        // Check which grips still hold; a mid-step slot whose grip failed is re-aimed at once.
        boolean[] ok = new boolean[SLOTS];
        int plantedOk = 0;
        for(int i = 0; i < SLOTS; i++) {
            ok[i] = grips[i] != null && Grips.valid(level, grips[i], body, keep) && world(i).distanceTo(before) <= keep;
            if(ok[i] && phase[i] >= 1.0f) plantedOk++;
            if(grips[i] != null && !ok[i] && phase[i] < 1.0f) {
                grips[i] = best(faces, body, ahead, target[i], limit, i);
                if(grips[i] == null) phase[i] = 1.0f;
            }
        }

        // How badly each standing slot wants to step, and where to.
        Vec3 dir = speed < 0.02 ? null : motion.scale(1.0 / speed);
        double stride = 0.35 * reach;
        double[] need = new double[SLOTS];
        Grip[] next = new Grip[SLOTS];
        for(int i = 0; i < SLOTS; i++) {
            need[i] = Double.NEGATIVE_INFINITY;
            if(phase[i] < 1.0f || planted[i]) continue;
            if(grips[i] != null && ok[i]) {
                Vec3 aim = dir == null ? target[i] : target[i].add(dir.scale(stride));
                if(dir != null) {
                    // Moving: step once the grip trails its target by more than a stride, and only forward.
                    double behind = -world(i).subtract(target[i]).dot(dir) - stride;
                    if(behind > 0.0) {
                        Grip cand = best(faces, body, ahead, aim, limit, i);
                        if(cand != null && cand.world(level).subtract(world(i)).dot(dir) >= 0.5) { next[i] = cand; need[i] = behind; }
                    }
                } else {
                    // Standing: step only for a clearly better grip.
                    Grip cand = best(faces, body, ahead, aim, limit, i);
                    if(cand != null) {
                        double gain = score(world(i), aim, i) - score(cand.world(level), aim, i);
                        if(gain >= IDLE_GAIN) { next[i] = cand; need[i] = gain; }
                    }
                }
            } else {
                // Lost or never found: this slot must step.
                next[i] = best(faces, body, ahead, target[i], limit, i);
                if(next[i] != null || grips[i] != null) need[i] = 1000.0;
            }
        }

        // At most two slots step at once. An unforced step must leave two grips planted and may only join its partner.
        int active = stepping();
        for(int round = 0; round < 2 && active < 2; round++) {
            int pick = -1;
            double bestNeed = 0.0;
            for(int i = 0; i < SLOTS; i++) {
                if(need[i] == Double.NEGATIVE_INFINITY) continue;
                boolean forced = need[i] >= 1000.0;
                if(!forced) {
                    if(plantedOk - 1 < 2) continue;
                    int other = otherStepper(i);
                    if(other >= 0 && other != PARTNER[i]) continue;
                }
                double n = need[i] + (pairOf(i) != lastPair ? 0.25 : 0.0);
                if(pick < 0 || n > bestNeed) { pick = i; bestNeed = n; }
            }
            if(pick < 0) break;
            boolean wasPlanted = ok[pick];
            grips[pick] = next[pick];
            need[pick] = Double.NEGATIVE_INFINITY;
            if(grips[pick] == null) {
                phase[pick] = 1.0f;
            } else {
                phase[pick] = 0.0f;
                duration[pick] = stepTicks;
                lifted[pick] = true;
                steps++;
                lastPair = pairOf(pick);
                if(wasPlanted) plantedOk--;
                active++;
            }
        }
    }

    /** World position of slot {@code i}'s grip, cached while the grip stays the same. */
    private Vec3 world(int i) {
        if(worldOf[i] != grips[i]) {
            worldOf[i] = grips[i];
            world[i] = grips[i].world(level);
        }
        return world[i];
    }

    /** Another slot that is mid-step, or -1. */
    private int otherStepper(int self) {
        for(int i = 0; i < SLOTS; i++) if(i != self && grips[i] != null && phase[i] < 1.0f) return i;
        return -1;
    }

    /** 0 for the front-left/back-right diagonal, 1 for the other. */
    private static int pairOf(int slot) {
        return slot != 0 && slot != 3 ? 1 : 0;
    }

    /** Each slot's ideal grip around the body: diagonally out at half the reach, fronts raised and backs lowered,
     *  never below {@code floor} unless it is NaN. */
    public static Vec3[] targets(Vec3 body, float yaw, double reach, double floor) {
        float r = yaw * Mth.DEG_TO_RAD;
        Vec3 fwd = new Vec3(-Mth.sin(r), 0.0, Mth.cos(r));
        Vec3 left = new Vec3(Mth.cos(r), 0.0, Mth.sin(r));
        double rho = Mth.clamp(0.5 * reach, 1.1, 2.8);
        double rise = 0.35 * reach;
        Vec3[] out = new Vec3[SLOTS];
        for(int i = 0; i < SLOTS; i++) {
            int f = i < 2 ? 1 : -1;
            int l = (i & 1) == 0 ? 1 : -1;
            Vec3 t = body.add(fwd.scale(f).add(left.scale(l)).normalize().scale(rho)).add(0.0, f * rise, 0.0);
            out[i] = !Double.isNaN(floor) && t.y < floor ? new Vec3(t.x, floor, t.z) : t;
        }
        return out;
    }

    /** The best-scoring visible grip on the faces, reachable from both the body and where it will be, and within
     *  keeping range of where it was. Positions are compared in each face's own frame. */
    private Grip best(List<Grips.Face> faces, Vec3 worldBody, Vec3 worldAhead, Vec3 worldAim, double limit, int slot) {
        double k2 = keep * keep;
        double l2 = limit * limit;
        Grip out = null;
        double bestScore = Double.MAX_VALUE;
        Frame frame = null;
        Vec3 body = worldBody;
        Vec3 ahead = worldAhead;
        Vec3 aim = worldAim;
        Vec3 before = this.before;
        for(Grips.Face f : faces) {
            if(f.frame() != frame) {
                frame = f.frame();
                body = frame == null ? worldBody : frame.toLocal(worldBody);
                ahead = frame == null ? worldAhead : frame.toLocal(worldAhead);
                aim = frame == null ? worldAim : frame.toLocal(worldAim);
                before = frame == null ? this.before : frame.toLocal(this.before);
            }
            AABB r = f.rect();
            Direction d = f.dir();
            // Skip faces the body is not in front of.
            double plane = d.getAxisDirection() == Direction.AxisDirection.POSITIVE ? r.max(d.getAxis()) : r.min(d.getAxis());
            if((body.get(d.getAxis()) - plane) * d.getAxisDirection().getStep() <= 0.05) continue;
            Vec3 foot = nearest(body, r);
            if(foot.distanceToSqr(body) > l2) continue;
            Vec3 p = clampTo(aim, r);
            if(p.distanceToSqr(body) > l2) p = pullIn(foot, p, body, limit);
            if(p.distanceToSqr(ahead) > l2) {
                Vec3 footAhead = nearest(ahead, r);
                if(footAhead.distanceToSqr(ahead) > l2) continue;
                p = pullIn(footAhead, p, ahead, limit);
                if(p.distanceToSqr(body) > l2) continue;
            }
            if(p.distanceToSqr(before) > k2) continue;
            double s = score(frame == null ? p : frame.toWorld(p), worldAim, slot);
            if(s < bestScore && Grips.visible(level, body, p, d, frame != null)) {
                bestScore = s;
                out = new Grip(p, f.block(), d);
            }
        }
        return out;
    }

    /** Squared distance to the aim, plus a penalty for crowding the other slots' grips. Lower is better. */
    private double score(Vec3 p, Vec3 aim, int slot) {
        double s = p.distanceToSqr(aim);
        for(int j = 0; j < SLOTS; j++) {
            if(j != slot && grips[j] != null) {
                double gap = Math.max(0.0, SEPARATION - p.distanceTo(world(j)));
                s += SEPARATION_WEIGHT * gap * gap;
            }
        }
        return s;
    }

    /** Moves {@code p} back along the line from {@code foot} until it lies within {@code limit} of {@code body};
     *  the foot itself if no such point exists. */
    private static Vec3 pullIn(Vec3 foot, Vec3 p, Vec3 body, double limit) {
        Vec3 d = p.subtract(foot);
        Vec3 o = foot.subtract(body);
        double a = d.lengthSqr();
        double b = 2.0 * o.dot(d);
        double c = o.lengthSqr() - limit * limit;
        double disc = b * b - 4.0 * a * c;
        if(a < 1e-9 || disc < 0.0) return foot;
        double t = Mth.clamp((-b + Math.sqrt(disc)) / (2.0 * a), 0.0, 1.0) * 0.999;
        return foot.add(d.scale(t));
    }

    /** The point of the box closest to {@code p}. */
    private static Vec3 nearest(Vec3 p, AABB r) {
        return new Vec3(Mth.clamp(p.x, r.minX, r.maxX), Mth.clamp(p.y, r.minY, r.maxY), Mth.clamp(p.z, r.minZ, r.maxZ));
    }

    /** {@code p} clamped into the box, kept {@link #EDGE} away from its edges where the box is wide enough. */
    static Vec3 clampTo(Vec3 p, AABB r) {
        return new Vec3(clampInset(p.x, r.minX, r.maxX), clampInset(p.y, r.minY, r.maxY), clampInset(p.z, r.minZ, r.maxZ));
    }

    private static double clampInset(double v, double lo, double hi) {
        double inset = Math.min(EDGE, (hi - lo) / 2.0);
        return Mth.clamp(v, lo + inset, hi - inset);
    }
}
