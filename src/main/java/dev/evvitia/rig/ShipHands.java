/*
 * Tracks two hands gripping a ship. Grips are stored ship-local, and distances and angles are
 * checked in world space through the supplied Pose. The caller runs tick() once per game tick with
 * the user rotation, shoulders, aim centre and a ray caster. tick() first advances the rest and
 * reach counters, finishing at most one reach and then updating the pivot. Only when both hands
 * hold does it score them and cast a new grip for the one most out of position, and the returned
 * Change reports a let-go, a take-hold or nothing.
 */
package dev.evvitia.rig;

import dev.evvitia.compat.Pose;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaterniond;
import org.joml.Quaterniondc;

/**
 * Two hand tips gripping a ship. Each tip holds until its stroke angle,
 * facing or stretch puts it out of position, then lets go and reaches for a
 * new grip found by casting from its shoulder. Only one hand reaches at a time;
 * the pivot is the midpoint of the two grips, recomputed when a hand takes hold.
 *
 * Pure: the caller supplies the pose, the shoulders and the ray cast.
 */
public final class ShipHands {
    /** Rotation, in degrees, since a hand gripped at which it reads as fully out of position. */
    public static final double STROKE = 45;
    /** Angle, in degrees, between the face normal and the way to the shoulder at which a hand reads as fully out of position. */
    public static final double FACING = 60;
    /** Slack added to the grip distance when a hand's stretch is scored. */
    public static final double STRETCH = 1.0;
    /** Distance under which a hand is too close to its shoulder. */
    public static final double NEAREST = 0.35;
    public static final double MARGIN = 10;
    /** How far a new grip must be from the old one to be worth taking. */
    public static final double MOVED = 0.25;
    /** Ticks a hand spends reaching before it takes hold. */
    public static final int REACH_TICKS = 6;
    /** Ticks a hand waits after taking hold, or after a failed cast, before it may move again. */
    public static final int REST_TICKS = 10;

    /**
     * Indices into the tip array and into the shoulders array passed to tick().
     */
    public static final int LEFT = 0, RIGHT = 1;

    /** One hand: its grip, stored local to the ship, and its reach state. */
    public static final class Tip {
        /**
         * While a hand is reaching, at and normal already hold the new target, not the old grip.
         */
        Vec3 at;
        Vec3 normal;
        /**
         * from starts equal to at, so a fresh tip reports no earlier grip.
         */
        Vec3 from;
        /**
         * -1 means holding; 0 and up count the ticks spent reaching.
         */
        int reach = -1;
        /**
         * Starting at REST_TICKS means a new tip must hold that many ticks before it can be picked
         * to move.
         */
        int rest = REST_TICKS;
        int regrips;
        /**
         * NaN until a holding tick measures the world distance from grip to shoulder; over()
         * ignores stretch while it is NaN.
         */
        double dist = Double.NaN;
        /** User rotation when the grip was taken. */
        final Quaterniond taken = new Quaterniond();

        Tip(Vec3 at, Vec3 normal) {
            this.at = at;
            this.normal = normal;
            this.from = at;
        }

        public Vec3 at() { return this.at; }

        /** The grip the hand left when it last reached. */
        public Vec3 from() { return this.from; }

        /** Ticks spent reaching, or -1 while holding. */
        public int reach() { return this.reach; }

        public boolean holding() { return this.reach < 0; }

        /** Times this hand has let go for a new grip. */
        public int regrips() { return this.regrips; }
    }

    /** A ray's answer: the point struck and the face normal there, both local to the ship. */
    public record Hit(Vec3 at, Vec3 normal) {}

    /** Casts one ray in ship-local space. */
    @FunctionalInterface
    public interface Ray {
        @Nullable
        Hit cast(Vec3 from, Vec3 to);
    }

    /** What changed this tick. */
    public enum Change { NONE, LET_GO, TOOK_HOLD }

    public ShipHands(Vec3 left, Vec3 right, Vec3 normal, Quaterniondc user) {
        // Both tips start on one normal and one user rotation, so their stroke angles begin at 0.
        this.tips = new Tip[]{new Tip(left, normal), new Tip(right, normal)};
        for (Tip t : this.tips) t.taken.set(user);
        this.pivot = left.add(right).scale(0.5);
    }

    /** -1 for the left tip, +1 for the right. */
    public static int side(int tip) {
        return tip == LEFT ? -1 : 1;
    }

    private final Tip[] tips;
    private Vec3 pivot;

    public Tip tip(int which) { return this.tips[which]; }

    /** Midpoint of the two grips. */
    public Vec3 pivot() { return this.pivot; }

    /** True while either hand is reaching. */
    public boolean reaching() { return !this.tips[0].holding() || !this.tips[1].holding(); }

    /** The rotation, in degrees, from the grip's orientation to now. */
    public static double strokeAngle(Quaterniondc taken, Quaterniondc now) {
        // d is the rotation from taken to now, formed as now times the conjugate of taken.
        Quaterniond d = new Quaterniond(now).mul(new Quaterniond(taken).conjugate());
        // angle = 2·acos(|w|): |w| treats q and -q as the same rotation, and the
        // min keeps acos in range against rounding.
        return Math.toDegrees(2.0 * Math.acos(Math.min(1.0, Math.abs(d.w))));
    }

    /** Angle, in degrees, between the face normal and the direction from the grip to the shoulder. */
    public static double facing(Vec3 normal, Vec3 at, Vec3 shoulder) {
        Vec3 to = shoulder.subtract(at);
        double l = to.length() * normal.length();
        // A zero-length normal, or a grip sitting on the shoulder, yields 0, so it never reads as
        // badly facing.
        if (l < 1e-9) return 0;
        // Clamping keeps acos in range against rounding; a normal pointing straight at the
        // shoulder gives 0 degrees.
        return Math.toDegrees(Math.acos(Mth.clamp(to.dot(normal) / l, -1, 1)));
    }

    /** How badly a tip is out of position, as a multiple of what it may be:
     *  above 1 it wants to move. */
    public static double over(double angle, Vec3 normal, Vec3 at, Vec3 shoulder, double dist) {
        double d = at.distanceTo(shoulder);
        if (d < NEAREST) return 2; // too close to the shoulder is a bad pose whatever the angle
        // The score is the worst of three ratios; e.g. a 30 degree stroke (0.67), 30 degree facing
        // (0.5) and a shoulder distance of 2.4 against a grip distance of 1.0 (2.4 / 2.0 = 1.2)
        // scores 1.2, so that hand wants to move.
        return Math.max(angle / STROKE,
            Math.max(facing(normal, at, shoulder) / FACING,
                Double.isNaN(dist) ? 0 : d / (dist + STRETCH)));
    }

    /** Is `hit` worth a hand: far enough from the old grip, within reach of the
     *  shoulder but not too close, and facing the shoulder. */
    public static boolean worth(Hit hit, Pose pose, Vec3 old, Vec3 shoulder, double reach) {
        Vec3 at = pose.toWorld(hit.at());
        double d = at.distanceTo(shoulder);
        // MOVED is measured ship-local, while NEAREST and reach use world distance from the
        // shoulder; the facing limit here is a fixed 50 degrees, tighter than FACING.
        return hit.at().distanceTo(old) >= MOVED
            && d >= NEAREST && d <= reach
            && facing(pose.normalToWorld(hit.normal()), at, shoulder) <= 50.0;
    }

    /** The aim point for one hand: the centre shifted sideways toward that hand. */
    public static Vec3 toward(Vec3 centre, Vec3 right, int tip) {
        // side() turns the tip index into -1 or +1, so the aim shifts Hold.GRIP_SPREAD (0.4) of the
        // right vector to that hand's side.
        return centre.add(right.scale(side(tip) * Hold.GRIP_SPREAD));
    }

    /** Advance both hands one tick. A reaching hand takes hold after
     *  [#REACH_TICKS]; otherwise, with both holding, the hand most out of
     *  position past 1 casts for a new grip, first toward its own side of the
     *  centre, then at the centre itself. */
    public Change tick(Pose pose, Quaterniondc user, Vec3[] shoulders, Vec3 centre, Vec3 right, Ray ray, double reach) {
        // Holding tips count down their rest, and a reaching tip advances until its REACH_TICKS-th
        // tick, when it takes hold with a fresh rotation, distance and rest.
        for (int i = 0; i < 2; i++) {
            Tip t = this.tips[i];
            if (t.holding()) {
                if (Double.isNaN(t.dist))
                    t.dist = pose.toWorld(t.at).distanceTo(shoulders[i]);
                if (t.rest > 0) t.rest--;
            } else if (++t.reach >= REACH_TICKS) {
                t.reach = -1;
                t.taken.set(user);
                t.dist = pose.toWorld(t.at).distanceTo(shoulders[i]);
                t.rest = REST_TICKS;
                this.pivot = this.tips[0].at.add(this.tips[1].at).scale(0.5);
                // Returning here means the right tip is not advanced on a tick when the left one
                // takes hold.
                return Change.TOOK_HOLD;
            }
        }
        // No new reach starts while one is running, so only one hand is ever reaching.
        if (this.reaching()) return Change.NONE;
        int pick = -1;
        // Starting most at 1 means a hand must score strictly above 1 to be picked; on a tie the
        // left hand wins, since the test is strict.
        double most = 1;
        for (int i = 0; i < 2; i++) {
            Tip t = this.tips[i];
            // A resting hand is skipped however badly it is placed.
            if (t.rest > 0) continue;
            double o = over(strokeAngle(t.taken, user), pose.normalToWorld(t.normal),
                pose.toWorld(t.at), shoulders[i], t.dist);
            if (o > most) { most = o; pick = i; }
        }
        if (pick < 0) return Change.NONE;
        Tip t = this.tips[pick];
        Vec3 s = shoulders[pick];
        Hit hit = null;
        // Two aims are tried in order, first offset toward the hand's side and then the centre,
        // and the first worthwhile hit wins.
        for (Vec3 to : new Vec3[]{toward(centre, right, pick), centre}) {
            Vec3 aim = to.subtract(s);
            // An aim of zero length skips the cast; otherwise the ray runs reach from the
            // shoulder, converted to ship-local space.
            Hit h = aim.lengthSqr() < 1e-9 ? null
                : ray.cast(pose.toLocal(s), pose.toLocal(s.add(aim.normalize().scale(reach))));
            if (h != null && worth(h, pose, t.at, s, reach)) {
                hit = h;
                break;
            }
        }
        if (hit == null) {
            // nothing better found: wait before asking again
            t.rest = REST_TICKS;
            return Change.NONE;
        }
        // On letting go, from keeps the old grip and at and normal jump to the new one at once;
        // taken and dist are only refreshed when the reach finishes.
        t.from = t.at;
        t.at = hit.at();
        t.normal = hit.normal();
        t.reach = 0;
        t.regrips++;
        return Change.LET_GO;
    }
}
