/*
 * Works out where a held entity would be set down from the wearer's look, and whether that spot is
 * allowed. spot() casts the look ray, rejects misses and plot blocks, and gives the hit to feet()
 * to place the entity against the face. It then runs valid(), which needs both ok() (finite, clear
 * of the wearer, in reach, unobstructed) and sight() from the wearer's body point. check() runs
 * the same validation on a feet point the caller already has.
 */
package dev.evvitia.rig;

import dev.evvitia.compat.ShipFrames;

import java.util.function.Predicate;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.jetbrains.annotations.Nullable;

/**
 * Where the hand puts a held thing down: the feet position against the looked-at
 * face, and whether that spot is valid. The side face offsets by the held thing's
 * own half-width plus a small gap; from there the spot is lifted clear and then
 * dropped by at most `DROP` onto whatever is below.
 */
public final class SetDown {
    /**
     * DROP and STEP bound the downward search: at most DROP/STEP = 12 free steps are tried before
     * the spot is given up.
     */
    public static final double DROP = 3.0;
    public static final int CARRY_TICKS = 4;
    private static final double GAP = 0.01;
    private static final double STEP = 0.25;

    /** A set-down spot: feet position, the held thing's box there, and whether it passes the checks. */
    public record Spot(Vec3 feet, AABB box, boolean valid) {}

    private SetDown() {}

    /** The held thing's feet given the face the look hit, or null when there is
     *  no place to put it: a bottom face, or nothing within `DROP` below a side
     *  face. A top face puts the feet on the hit point. */
    @Nullable
    public static Vec3 feet(Vec3 hit, Direction face, double width, double height, Predicate<AABB> free) {
        if (face == Direction.DOWN) return null;
        if (face == Direction.UP) return hit;
        // Moving half the width plus GAP along the face normal puts the box's near side just off
        // the face; for width 0.6 on an east face the centre lands 0.31 past the hit x.
        double x = hit.x + face.getStepX() * (width / 2 + GAP);
        double z = hit.z + face.getStepZ() * (width / 2 + GAP);
        // y0 centres the box vertically on the hit point before any lift.
        double y0 = hit.y - height / 2;
        // Hold.lift gets a test of the box at a candidate feet height; when it returns NaN the
        // feet stay at y0 and no drop search runs.
        double y = Hold.lift(y0, height, at -> free.test(box(x, at, z, width, height)));
        if (Double.isNaN(y)) return new Vec3(x, y0, z);
        double fell = 0;
        while (fell < DROP && free.test(box(x, y - fell - STEP, z, width, height))) fell += STEP;
        // Falling the full DROP means nothing was found to land on.
        if (fell >= DROP) return null;
        // refine the landing height between the last free step and the first blocked one
        double lo = fell, hi = fell + STEP;
        // Eight halvings shrink the 0.25 bracket to about 0.001, with lo always the deepest offset
        // known to be free.
        for (int i = 0; i < 8; i++) {
            double mid = (lo + hi) / 2;
            if (free.test(box(x, y - mid, z, width, height))) lo = mid;
            else hi = mid;
        }
        return new Vec3(x, y - lo, z);
    }

    /** The held thing's box at a feet point: centred on x/z, bottom at the feet. */
    static AABB box(double x, double feetY, double z, double width, double height) {
        return new AABB(x - width / 2, feetY, z - width / 2, x + width / 2, feetY + height, z + width / 2);
    }

    /** The held entity's own box at a feet point. */
    public static AABB box(Entity held, Vec3 feet) {
        return held.getDimensions(held.getPose()).makeBoundingBox(feet);
    }

    /** The spot for the wearer's look, or null when the look hits no usable block. */
    @Nullable
    public static Spot spot(Level level, Player wearer, Entity held, Vec3 eye, Vec3 look, double reach, double slack) {
        // The look ray runs out to ActuatorReach.pickRange(reach) and clips against block
        // outlines, ignoring fluids.
        Vec3 end = eye.add(look.normalize().scale(ActuatorReach.pickRange(reach)));
        BlockHitResult hit = level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, wearer));
        if (hit.getType() != HitResult.Type.BLOCK || ShipFrames.get().isPlot(level, hit.getBlockPos())) return null;
        // free asks the level whether the held entity itself would collide, so that entity's own
        // collision rules decide.
        Predicate<AABB> free = b -> level.noCollision(held, b);
        // Placement uses the entity's bounding width and height, while the box that gets validated
        // comes from its dimensions in its current pose.
        Vec3 feet = feet(hit.getLocation(), hit.getDirection(), held.getBbWidth(), held.getBbHeight(), free);
        if (feet == null) return null;
        AABB box = box(held, feet);
        // spot() validates against reach plus slack, while check() passes reach unchanged.
        return new Spot(feet, box, valid(level, wearer, box, free, reach + slack));
    }

    /** A spot at a given feet point, validated the same way. */
    public static Spot check(Level level, Player wearer, Entity held, Vec3 feet, double reach) {
        AABB box = box(held, feet);
        return new Spot(feet, box, valid(level, wearer, box, b -> level.noCollision(held, b), reach));
    }

    private static boolean valid(Level level, Player wearer, AABB box, Predicate<AABB> free, double reach) {
        // Both checks measure from Grips.body(wearer), and the sight clip uses the wearer's
        // collision context.
        return ok(box, wearer.getBoundingBox(), Grips.body(wearer), reach, free) && sight(level, Grips.body(wearer), box, CollisionContext.of(wearer));
    }

    /** True if a held thing can stand with its box at `box`: finite, clear of
     *  the wearer, within reach of the body point, and not sunk into blocks. */
    public static boolean ok(AABB box, AABB wearer, Vec3 body, double reach, Predicate<AABB> free) {
        // Summing the min corners lets one test catch NaN or infinity on any axis.
        if (!Double.isFinite(box.minX + box.minY + box.minZ)) return false;
        if (box.intersects(wearer)) return false;
        if (!ActuatorReach.within(body, box, reach)) return false;
        return free.test(box);
    }

    /** Line of sight from the body point to the box: a block counts only if it
     *  is hit before the ray enters the box. */
    public static boolean sight(BlockGetter level, Vec3 body, AABB box, CollisionContext ctx) {
        Vec3 centre = box.getCenter();
        if (box.contains(body)) return true; // already inside it: no face can shadow that
        // If ActuatorReach.segment rejects the body-to-centre segment, sight is denied before any
        // clip runs.
        if (!ActuatorReach.segment(body, centre, "sight clip")) return false;
        // entry is where the ray first enters the box; with no entry found it falls back to the
        // body point.
        Vec3 entry = box.clip(body, centre).orElse(body);
        BlockHitResult hit = level.clip(new ClipContext(body, centre, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, ctx));
        // A block hit blocks sight only if it lies before the entry point; the 1e-4
        // squared-distance tolerance lets a hit on the box surface itself pass.
        return hit.getType() != HitResult.Type.BLOCK || hit.getLocation().distanceToSqr(body) >= entry.distanceToSqr(body) - 1e-4;
    }
}
