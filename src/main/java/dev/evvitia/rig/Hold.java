/*
 * Stateless geometry for holds, built on two frames: basis follows the full look, while yawBasis
 * uses only the yaw. Entity holds size every offset by half, the turned half-width, in point,
 * distance and fit. A ship hold keeps a look-relative vector: shipRel makes it, shipAlong and
 * shipWheel move it, and shipPoint turns it back into a world point, where shipAim then places the
 * pivot. Only place and sweep query the Level.
 */
package dev.evvitia.rig;

import java.util.List;
import java.util.function.DoublePredicate;

import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Geometry and rules for holding something in front of the wearer: where the held point sits, how far it may go,
 * how a held ship is turned and carried, where a dropped entity is placed, and when a hold ends.
 */
public final class Hold {
    /** Default distance ahead of the eye, before the target's half-width. */
    public static final double AHEAD = 1.1;

    /** Sideways offset from the eye, before the target's half-width. */
    public static final double LEFT = 0.7;

    public static final double DOWN = 0.55;
    /** Lift applied against DOWN. */
    public static final double RAISE = 0.3;
    /** Height of one step when looking for free space above a spot. */
    public static final double LIFT_STEP = 0.25;

    /** Grace past reach before a hold counts as far. */
    public static final double FAR_SLACK = 1.0;
    public static final int FAR_TICKS = 5;

    /** One scroll notch, in blocks. */
    public static final double NOTCH = 0.5;
    /** Closest distance ahead of the eye, before the target's half-width. */
    public static final double MIN_AHEAD = 0.5;
    public static final int MAX_NOTCHES = 10;
    /**
     * Forward floor used by shipAlong, though the reach cap there wins when it is smaller.
     */
    public static final double SHIP_MIN = 1.0;
    public static final double OVERHEAD_CLEAR = 0.75;
    public static final double OVERHEAD_FORWARD = 0.5;
    public static final double TURN_MAX = 30.0;
    public static final double GRIP_SPREAD = 0.4;
    public static final double TURN_RATE = 9.0;
    public static final double TURN_BANK = 90.0;
    public static final double SETTLE = 0.7;
    public static final double SETTLE_STEP = 0.25;
    /**
     * Side signs for point and shoulder; side multiplies the sideways offset, so the two values
     * mirror each other.
     */
    public static final int LEFT_SIDE = 1;
    public static final int RIGHT_SIDE = -1;

    /**
     * One tick's inputs to ends; the hold ends once farTicks reaches farLimit.
     */
    public record Status(boolean wearerAlive, boolean fitted, boolean air, boolean crawl, boolean targetGone,
                          boolean sameLevel, int farTicks, boolean handFull, boolean underfoot, int farLimit) {}

    private Hold() {}

    public static Vec3 point(Vec3 eye, Vec3 look, float yRot, double width, double height) {
        return point(eye, look, yRot, width, height, LEFT_SIDE, Double.NaN);
    }

    public static Vec3 point(Vec3 eye, Vec3 look, float yRot, double width, double height, int side,
                              double distance) {
        var b = basis(look, yRot);
        var half = half(width, yRot);
        // NaN means no distance was chosen; any other value is used as given and already includes
        // the half-width.
        var ahead = Double.isNaN(distance) ? AHEAD + half : distance;
        // Forward by ahead, then against b[1] by side × (LEFT + half), then down along b[2]. For a
        // level look at yaw 0 with width 1, height 2 and side 1, b is (0,0,1), (-1,0,0), (0,1,0)
        // and half is 0.5, so the result is eye + (1.2, -1.25, 1.6).
        return eye.add(b[0].scale(ahead))
                .subtract(b[1].scale(side * (LEFT + half)))
                .subtract(b[2].scale(DOWN + height / 2 - RAISE));
    }

    /** Half the horizontal extent of a square box of `width` turned by `yRot`. */
    static double half(double width, float yRot) {
        var yaw = yRot * Mth.DEG_TO_RAD;
        // Width 1 gives 0.5 at yaw 0 and about 0.707 at yaw 45, so a turned target is held further
        // out.
        return width / 2 * (Math.abs(Mth.sin(yaw)) + Math.abs(Mth.cos(yaw)));
    }

    public static int side(HumanoidArm arm) {
        return arm == HumanoidArm.LEFT ? LEFT_SIDE : RIGHT_SIDE;
    }

    /** How far in front of the eye the held point sits when no distance was chosen. */
    public static double defaultDistance(double width, float yRot) {
        return AHEAD + half(width, yRot);
    }

    /** The closest the held point may come to the eye. */
    public static double minDistance(double width, float yRot) {
        return MIN_AHEAD + half(width, yRot);
    }

    /**
     * NaN starts from the default; notches clamp to ±MAX_NOTCHES and the result to [min, max(min,
     * reach)], so a reach below min yields min. Width 1 at yaw 0 with 3 notches gives 1.6 + 1.5 =
     * 3.1, which reach 3 cuts to 3.0.
     */
    public static double distance(double distance, int notches, double width, float yRot, double reach) {
        var from = Double.isNaN(distance) ? defaultDistance(width, yRot) : distance;
        var n = Mth.clamp(notches, -MAX_NOTCHES, MAX_NOTCHES);
        var min = minDistance(width, yRot);
        return Mth.clamp(from + n * NOTCH, min, Math.max(min, reach));
    }

    /**
     * The furthest distance, no less than the minimum, at which the held point stays within `reach` of `body`;
     * found by bisection when the asked distance is too far.
     */
    public static double fit(Vec3 eye, Vec3 look, float yRot, double width, double height, int side,
                              double distance, Vec3 body, double reach) {
        var min = minDistance(width, yRot);
        var d = Math.max(min, Double.isNaN(distance) ? defaultDistance(width, yRot) : distance);
        var r2 = reach * reach;
        // A reachable asked distance is kept as is; if even the minimum is out of reach, the
        // minimum is returned as a floor.
        if (point(eye, look, yRot, width, height, side, d).distanceToSqr(body) <= r2) return d;
        if (point(eye, look, yRot, width, height, side, min).distanceToSqr(body) > r2) return min;
        var lo = min;
        var hi = d;
        // lo always holds a distance found within reach and hi one found outside; 16 halvings
        // leave an interval of (d − min) / 65536, and returning lo errs toward the body.
        for (var i = 0; i < 16; i++) {
            var mid = (lo + hi) / 2;
            if (point(eye, look, yRot, width, height, side, mid).distanceToSqr(body) <= r2) lo = mid;
            else hi = mid;
        }
        return lo;
    }

    // --- Along the look ---

    /**
     * The look-relative point moved forward by `delta`, kept at least SHIP_MIN ahead and, with its sideways and
     * vertical parts unchanged, within `max` of the eye.
     */
    public static Vec3 shipAlong(Vec3 rel, double delta, double max) {
        // far is the forward length at which the whole vector reaches max; it is zero when the
        // sideways and vertical part alone exceeds max.
        var side = rel.y * rel.y + rel.z * rel.z;
        var far = Math.sqrt(Math.max(0, max * max - side));
        // The far cap applies after SHIP_MIN, so it wins when it is smaller. With rel (2, 1, 0),
        // delta 0.5 and max 3, far = √8 ≈ 2.83, so x becomes 2.5.
        return new Vec3(Math.min(Math.max(SHIP_MIN, rel.x + delta), far), rel.y, rel.z);
    }

    public record ShipHold(Vec3 rel, boolean overhead) {}

    /**
     * Applies wheel notches to a ship hold. Pushing further at the far end switches to the overhead hold;
     * pulling back from overhead returns to the far end of the line.
     */
    public static ShipHold shipWheel(ShipHold hold, int notches, double max) {
        var n = Mth.clamp(notches, -MAX_NOTCHES, MAX_NOTCHES);
        if (n == 0) return hold;
        // The far end, found by pushing a huge delta through shipAlong so that only the cap
        // applies; a quarter of Double.MAX_VALUE keeps rel.x + delta finite.
        var far = shipAlong(hold.rel(), Double.MAX_VALUE / 4, max);
        // Overhead ignores forward notches; any pull back lands on the far end, not one notch in.
        if (hold.overhead()) return n < 0 ? new ShipHold(far, false) : hold;
        // Only a forward push that starts at the far end (within 1e-6) enters overhead; otherwise
        // the push first runs up to far. −2 notches move 1 block back.
        if (n > 0 && hold.rel().x >= far.x - 1.0E-6) return new ShipHold(far, true);
        return new ShipHold(shipAlong(hold.rel(), n * NOTCH, max), false);
    }

    /**
     * The overhead point: a little ahead of the eye and above the head by `aboveBottom` plus clearance, lowered so
     * it stays within `max` of `body`; pulled in horizontally at body height when even that is out of reach.
     */
    public static Vec3 shipOverhead(Vec3 eye, float yRot, double aboveBottom, Vec3 body, double max) {
        var yaw = yRot * Mth.DEG_TO_RAD;
        // The point sits half a block ahead along the level yaw, ignoring pitch; its height starts
        // 0.75 above the eye, and a negative aboveBottom adds nothing.
        var ahead = eye.add(-Mth.sin(yaw) * OVERHEAD_FORWARD, 0, Mth.cos(yaw) * OVERHEAD_FORWARD);
        var y = eye.y + OVERHEAD_CLEAR + Math.max(0, aboveBottom);
        final var dx = ahead.x - body.x;
        final var dz = ahead.z - body.z;
        final var h2 = dx * dx + dz * dz;
        // When the horizontal gap alone reaches max, no height is in reach, so the gap is scaled
        // to exactly max at body height.
        if (h2 >= max * max) {
            var k = max / Math.sqrt(h2);
            return new Vec3(body.x + dx * k, body.y, body.z + dz * k);
        }
        // Only ever lowers, to where the distance to body equals max: h2 = 1 and max 2 cap the
        // height at body.y + √3.
        return new Vec3(ahead.x, Math.min(y, body.y + Math.sqrt(max * max - h2)), ahead.z);
    }

    /**
     * The largest vertical offset, after rotating by `orientation`, from any of the eight corners of `bounds`
     * to `face`.
     */
    public static double shipBelow(Quaterniondc orientation, Vec3 face, AABB bounds) {
        var below = Double.NEGATIVE_INFINITY;
        var d = new Vector3d();
        for (var i = 0; i < 8; i++) {
            d.set(
                    face.x - ((i & 1) == 0 ? bounds.minX : bounds.maxX),
                    face.y - ((i & 2) == 0 ? bounds.minY : bounds.maxY),
                    face.z - ((i & 4) == 0 ? bounds.minZ : bounds.maxZ)
            );
            // The y of the rotated corner-to-face offset, which is how far face sits above that
            // corner once turned.
            below = Math.max(below, orientation.transform(d).y);
        }
        return below;
    }

    /** Look frame for a pose: [forward, left, left × forward]; forward falls back to the yaw when look is zero. */
    static Vec3[] basis(Vec3 look, float yRot) {
        var len = look.length();
        var yaw = yRot * Mth.DEG_TO_RAD;
        // Built from yaw alone, so pitch never tilts this axis; at yaw 0 it is (−1, 0, 0).
        var right = new Vec3(-Mth.cos(yaw), 0, -Mth.sin(yaw));
        var dir = len < 1.0E-6 ? new Vec3(-Mth.sin(yaw), 0, Mth.cos(yaw)) : look.scale(1 / len);
        // b[1] × b[0] is (0, 1, 0) for a level look at yaw 0, so point moves down when it
        // subtracts it.
        return new Vec3[] {dir, right, right.cross(dir)};
    }

    /** A world point expressed in the look frame, scaled back to at most `max` from the eye. */
    public static Vec3 shipRel(Vec3 eye, Vec3 look, float yRot, Vec3 held, double max) {
        var b = basis(look, yRot);
        var d = held.subtract(eye);
        var rel = new Vec3(d.dot(b[0]), d.dot(b[1]), d.dot(b[2]));
        var len = rel.length();
        // Shortens without turning; the 1e-9 guard avoids dividing by a zero length.
        return len > max && len > 1.0E-9 ? rel.scale(max / len) : rel;
    }

    /** The world point for a look-relative place in the current frame. */
    public static Vec3 shipPoint(Vec3 eye, Vec3 look, float yRot, Vec3 rel) {
        var b = basis(look, yRot);
        return eye.add(b[0].scale(rel.x)).add(b[1].scale(rel.y)).add(b[2].scale(rel.z));
    }

    // --- The turn ---

    /** The start orientation turned about the vertical by the player's yaw change. */
    public static Quaterniond shipTurn(Quaterniondc start, double yawDelta) {
        return shipWant(start, yawDelta, new Quaterniond());
    }

    /** The start orientation with the user's own turn applied, then turned about the vertical by the yaw change. */
    public static Quaterniond shipWant(Quaterniondc start, double yawDelta, Quaterniondc user) {
        // Applied to a vector, start acts first, then user, then the yaw turn. The negation makes
        // rotating +Z about Y by −θ give (−sin θ, 0, cos θ), which is the forward vector at yaw θ,
        // so the ship turns with the player.
        return new Quaterniond().rotateY(-Math.toRadians(yawDelta)).mul(user).mul(start);
    }

    /**
     * Adds this tick's turn input to the user's turn: yaw about the vertical, pitch about the start yaw's sideways
     * axis, each clamped to TURN_MAX degrees.
     */
    public static Quaterniond shipTurnInput(Quaterniondc user, float startYaw, double dYaw, double dPitch) {
        var y = Math.toRadians(Mth.clamp(dYaw, -TURN_MAX, TURN_MAX));
        var p = Math.toRadians(Mth.clamp(dPitch, -TURN_MAX, TURN_MAX));
        var s = startYaw * Mth.DEG_TO_RAD;
        // Yaw is premultiplied onto user and pitch after it, so pitch is applied last, about a
        // fixed axis.
        var out = new Quaterniond().rotateY(y).mul(user);
        // (−cos s, 0, −sin s) is basis's sideways axis for the start yaw, so pitch ignores where
        // the player is looking now.
        return new Quaterniond().rotateAxis(p, -Mth.cos(s), 0, -Mth.sin(s)).mul(out);
    }

    /** Accumulates yaw and pitch input into the bank, each input clamped to TURN_MAX and the total to TURN_BANK. */
    public static double[] turnBank(double[] bank, double dYaw, double dPitch) {
        // Returns a new array. With bank [80, 0] and dYaw 45, the input clamps to 30 and the sum
        // 110 clamps to 90.
        return new double[] {
                Mth.clamp(bank[0] + Mth.clamp(dYaw, -TURN_MAX, TURN_MAX), -TURN_BANK, TURN_BANK),
                Mth.clamp(bank[1] + Mth.clamp(dPitch, -TURN_MAX, TURN_MAX), -TURN_BANK, TURN_BANK)
        };
    }

    /** One tick's share of the bank at the default rate. */
    public static double[] turnStep(double[] bank, boolean reaching) {
        return turnStep(bank, reaching, TURN_RATE);
    }

    /** One tick's share of the bank, limited to `rate` per axis, or half of it while reaching. */
    public static double[] turnStep(double[] bank, boolean reaching, double rate) {
        // Returns this tick's portion without changing bank. With bank [20, −3] at rate 9 while
        // reaching, r = 4.5 and the result is [4.5, −3].
        var r = reaching ? rate / 2 : rate;
        return new double[] {Mth.clamp(bank[0], -r, r), Mth.clamp(bank[1], -r, r)};
    }

    // --- The wearer in the world ---

    /**
     * The wearer's shoulder on `side` (LEFT_SIDE or RIGHT_SIDE): a quarter block out to that side, slightly behind
     * the feet, at four fifths of `height`.
     */
    public static Vec3 shoulder(Vec3 feet, float yRot, double height, int side) {
        var yaw = yRot * Mth.DEG_TO_RAD;
        var fx = -Mth.sin(yaw);
        var fz = Mth.cos(yaw);
        var rx = -Mth.cos(yaw);
        var rz = -Mth.sin(yaw);
        // (rx, rz) is basis's sideways axis, and side 1 moves against it, as in point. Yaw 0, side 1
        // and height 1.8 give feet + (0.25, 1.44, −0.2).
        return new Vec3(feet.x - rx * side * 0.25 - fx * 0.2, feet.y + height * 0.8, feet.z - rz * side * 0.25 - fz * 0.2);
    }

    // --- Offsets in a frame ---

    static Vec3[] yawBasis(float yRot) {
        // A level forward, basis's sideways axis and world up; they are unit length and mutually
        // perpendicular, so in and out undo each other.
        var yaw = yRot * Mth.DEG_TO_RAD;
        return new Vec3[] {
                new Vec3(-Mth.sin(yaw), 0, Mth.cos(yaw)),
                new Vec3(-Mth.cos(yaw), 0, -Mth.sin(yaw)),
                new Vec3(0, 1, 0)
        };
    }

    static Vec3 in(Vec3[] b, Vec3 d) {
        return new Vec3(d.dot(b[0]), d.dot(b[1]), d.dot(b[2]));
    }

    static Vec3 out(Vec3[] b, Vec3 d) {
        return b[0].scale(d.x).add(b[1].scale(d.y)).add(b[2].scale(d.z));
    }

    /** The position that puts the rotated grab point `local` on the world `point`, given the pivot. */
    public static Vec3 shipAim(Vec3 point, Quaterniondc want, Vec3 local, Vector3dc pivot) {
        // arm is the rotated grab offset from the pivot; subtracting it puts the rotated grab
        // point on point, and shipWorld with the same arguments returns point again.
        var arm = want.transform(new Vector3d(local.x - pivot.x(), local.y - pivot.y(), local.z - pivot.z()), new Vector3d());
        return point.subtract(arm.x, arm.y, arm.z);
    }

    /** Where the grab point `local` lands in the world when rotated by `want` about the pivot placed at `aim`. */
    public static Vec3 shipWorld(Vec3 aim, Quaterniondc want, Vec3 local, Vector3dc pivot) {
        var arm = want.transform(new Vector3d(local.x - pivot.x(), local.y - pivot.y(), local.z - pivot.z()), new Vector3d());
        return aim.add(arm.x, arm.y, arm.z);
    }

    /** The offset of `was` from `base`, expressed in the frame `b`. */
    public static Vec3 correction(Vec3[] b, Vec3 base, Vec3 was) {
        // For an orthonormal frame, corrected undoes correction, so an offset can be kept in frame
        // terms and reapplied after the frame turns.
        return in(b, was.subtract(base));
    }

    /** `base` plus an offset given in the frame `b`. */
    public static Vec3 corrected(Vec3[] b, Vec3 base, Vec3 c) {
        return base.add(out(b, c));
    }

    /** Shrinks an offset by one tick's step, a share of its length capped at SETTLE_STEP; tiny offsets vanish. */
    public static Vec3 settle(Vec3 c) {
        var len = c.length();
        // Tiny offsets snap to zero, which also avoids dividing by a zero length.
        if (len < 0.001) return Vec3.ZERO;
        // Removes 30% of the length, at most SETTLE_STEP: length 2 becomes 1.75 and length 0.5
        // becomes 0.35, with direction kept.
        var step = Math.min(len * (1.0 - SETTLE), SETTLE_STEP);
        return c.scale((len - step) / len);
    }

    /** The direction tangent to `face` most nearly aligned with `right`. */
    public static Direction faceTangent(Direction face, Vec3 right) {
        Direction best = null;
        var most = -Double.MAX_VALUE;
        for (var d : Direction.values()) {
            // Four directions remain off face's axis, so the result is never null.
            if (d.getAxis() == face.getAxis()) continue;
            var dot = d.getStepX() * right.x + d.getStepY() * right.y + d.getStepZ() * right.z;
            // A gain above 1e-9 is needed to replace the best, so ties keep the earlier entry in
            // Direction.values().
            if (best == null || dot > most + 1.0E-9) {
                best = d;
                most = dot;
            }
        }
        return best;
    }

    // --- Placing what the hand found ---

    /** The first height from `feetY` upward, in LIFT_STEP steps up to `height`, that `fits` accepts; NaN if none. */
    public static double lift(double feetY, double height, DoublePredicate fits) {
        // Tries steps + 1 heights, up to feetY + steps × LIFT_STEP. Height 1.8 gives 8 steps and
        // tests up to feetY + 2.0; height 0 tests only feetY.
        var steps = Mth.ceil(height / LIFT_STEP);
        for (var i = 0; i <= steps; i++) {
            var y = feetY + i * LIFT_STEP;
            if (fits.test(y)) return y;
        }
        return Double.NaN;
    }

    /**
     * The first free height over the asked foot position for `target`, stepped up in quarter blocks; the target's
     * current position when no height fits.
     */
    public static Vec3 place(Level level, Entity target, Vec3 feet) {
        // The box is sized for the target's current pose and placed at the asked feet; each test
        // only shifts it upward.
        var box = target.getDimensions(target.getPose()).makeBoundingBox(feet);
        var y = lift(feet.y, target.getBbHeight(), at -> level.noCollision(target, box.move(0, at - feet.y, 0)));
        // When no height is free, the target stays where it is.
        return Double.isNaN(y) ? target.position() : new Vec3(feet.x, y, feet.z);
    }

    /** The asked foot position, cut short where the target's box would first collide on the way there. */
    public static Vec3 sweep(Level level, Entity target, Vec3 feet) {
        var from = target.position();
        var d = feet.subtract(from);
        // A negligible move returns feet unchecked; otherwise the current box is collided along d
        // and the allowed move is added to the current position.
        if (d.lengthSqr() < 1.0E-12) return feet;
        return from.add(Entity.collideBoundingBox(target, d, target.getBoundingBox(), level, List.of()));
    }

    // --- Walking away ---

    /** Past reach plus slack. */
    public static boolean far(double distance, double reach) {
        // Strict: with reach 4.5, a hold counts as far only beyond 5.5.
        return distance > reach + FAR_SLACK;
    }

    // --- Ending the hold ---

    /** Why the hold ends this tick, checked in a fixed order, or null if it goes on. */
    @Nullable
    public static String ends(Status s) {
        // A dead wearer in another level reports death, not dimension, because earlier checks win.
        if (!s.wearerAlive()) return "death";
        if (!s.fitted()) return "rig_off";
        if (s.crawl()) return "crawl";
        if (!s.air()) return "air";
        if (s.targetGone()) return "gone";
        if (!s.sameLevel()) return "dimension";
        if (s.farTicks() >= s.farLimit()) return "far";
        if (s.handFull()) return "hand";
        if (s.underfoot()) return "underfoot";
        return null;
    }
}
