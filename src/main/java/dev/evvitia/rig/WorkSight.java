/*
 * Decides whether a player's eye has a usable line of sight to a block or to an entity's box. For
 * a block, seesBlock first accepts a crosshair ray that lands on the block. Failing that, it tries
 * the sample points from spots in order, each tested by blocker for a collision shape in the way.
 * For an entity, seesBox accepts either the look ray reaching the inflated box before any block
 * outline, or the line to the box centre reaching the box before any collider. The Player entry
 * points add SLACK to the player's interaction range, and the class holds no state.
 */
package dev.evvitia.rig;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Line-of-sight checks from the player's eye to a block or an entity. Blocks in the way are
 * judged by their collision shape; the block being worked on never counts as its own obstacle.
 */
public final class WorkSight {
    /**
     * Distance each sample spot is pulled toward the eye so the line stops before touching the
     * face it ends on; a spot closer than this to the eye becomes the eye itself.
     */
    private static final double INSET = 0.01;
    /**
     * Added to the player's block or entity interaction range to give the length of the look ray.
     */
    private static final double SLACK = 1.0;
    /**
     * Growth of each shape part when testing whether the clicked point lies inside the worked
     * block, so a point exactly on a face still counts.
     */
    private static final double EPS = 0.001;
    /**
     * Fractions across a face used for sampling: each face gets all 25 pairs, with the centre
     * first, then points 2% in from each edge, then the quarter lines.
     */
    private static final double[] GRID = {0.5, 0.02, 0.98, 0.26, 0.74};

    private WorkSight() {}

    /**
     * Whether the player can work on the block the crosshair is clipped to, at the clipped spot.
     */
    public static boolean seesBlock(Player player, BlockPos pos, @Nullable Direction face, @Nullable Vec3 point) {
        // Passes the player's own collision context, so the clip judges shapes as they apply to
        // this player.
        return seesBlock(player.level(), pos, face, point, player.getEyePosition(), player.getViewVector(1F),
                player.blockInteractionRange() + SLACK, CollisionContext.of(player));
    }

    public static boolean seesEntity(Player player, Entity target) {
        // Inflating by the target's pick radius lets a ray that passes just outside the bounding
        // box still count.
        AABB box = target.getBoundingBox().inflate(target.getPickRadius());
        return seesBox(player.level(), box, player.getEyePosition(), player.getViewVector(1F),
                player.entityInteractionRange() + SLACK, CollisionContext.of(player));
    }

    public static boolean seesBlock(BlockGetter level, BlockPos pos, @Nullable Direction face, @Nullable Vec3 point,
                                    Vec3 eye, Vec3 look, double range, CollisionContext ctx) {
        // If ActuatorReach.segment rejects the segment from the eye to the block centre, the block
        // is unseen and no ray is cast.
        if (!ActuatorReach.segment(eye, Vec3.atCenterOf(pos), "work sight clip")) return false;
        // The block counts as seen if the crosshair ray lands on it; otherwise any clear line to
        // one of its sample spots will do.
        BlockHitResult pick = level.clip(new ClipContext(
                eye, eye.add(look.scale(range)), ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, ctx));
        if (picked(level, pos, pick, point)) return true;
        // Spots are tried in order, so the clicked point and the clipped face are tested before
        // the other faces; the first clear line wins.
        for (Vec3 to : spots(level, pos, face, point, eye)) {
            if (clear(level, pos, eye, to)) return true;
        }
        return false;
    }

    /**
     * Whether a trace stopping on a block is a hit on the worked block. Without a clicked point
     * only the identity decides; with one, a hit on the neighbour whose face adjoins the worked
     * block also counts when the point lies within the worked block's own shape.
     */
    static boolean picked(BlockGetter level, BlockPos pos, BlockHitResult pick, @Nullable Vec3 point) {
        // A miss or an entity hit can never be the worked block.
        if (pick.getType() != HitResult.Type.BLOCK) return false;
        if (pick.getBlockPos().equals(pos)) return true;
        // Example: the ray stops on the block below at its UP face, and relative(UP) gives pos;
        // the hit then counts if the clicked point lies inside the worked block's shape.
        if (point == null || !pick.getBlockPos().relative(pick.getDirection()).equals(pos)) return false;
        VoxelShape shape = level.getBlockState(pos).getShape(level, pos);
        for (var part : shape.toAabbs()) {
            // Shape parts are local to the block, so each is moved to pos before the contains
            // test.
            if (part.move(pos).inflate(EPS).contains(point)) return true;
        }
        return false;
    }

    /**
     * Whether a box is open to the eye: either the look ray reaches it before any block outline,
     * or the line to its centre meets no collider before it enters the box.
     */
    public static boolean seesBox(BlockGetter level, AABB box, Vec3 eye, Vec3 look, double range, CollisionContext ctx) {
        // An eye inside the box always sees it, and both traces are skipped.
        if (box.contains(eye)) return true;
        if (!ActuatorReach.segment(eye, box.getCenter(), "work sight clip")) return false;
        // Along the look ray, judged by block outlines.
        Vec3 end = eye.add(look.scale(range));
        // This is where the look ray first enters the box. It is empty when the ray misses the box
        // within range, and the method then goes straight to the centre test.
        Optional<Vec3> on = box.clip(eye, end);
        if (on.isPresent()) {
            BlockHitResult hit = level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, ctx));
            // Distances are compared squared; a block hit at or beyond the point where the ray
            // enters the box does not hide it.
            if (hit.getType() == HitResult.Type.MISS || hit.getLocation().distanceToSqr(eye) >= on.get().distanceToSqr(eye)) {
                return true;
            }
        }
        // Along the line to the centre, judged by colliders up to where the line enters the box.
        Vec3 centre = box.getCenter();
        Vec3 entry = box.clip(eye, centre).orElse(eye);
        BlockHitResult hit = level.clip(new ClipContext(eye, centre, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, ctx));
        // The 0.0001 slack on squared distance keeps a collider that meets the line right where it
        // enters the box from counting as blocking.
        return hit.getType() == HitResult.Type.MISS
                || hit.getLocation().distanceToSqr(eye) >= entry.distanceToSqr(eye) - 0.0001;
    }

    /**
     * The points on a block a sight line may end at: the clicked point, then the clipped face,
     * the other faces that turn toward the eye, and finally the point of the shape nearest the
     * eye.
     */
    public static List<Vec3> spots(BlockGetter level, BlockPos pos, @Nullable Direction face, @Nullable Vec3 point, Vec3 eye) {
        List<Vec3> out = new ArrayList<>();
        if (point != null) out.add(point);

        VoxelShape shape = level.getBlockState(pos).getShape(level, pos);
        // An empty shape falls back to the full cell so the block still gets a box; otherwise the
        // shape's overall bounds are moved to world coordinates.
        AABB box = shape.isEmpty() ? new AABB(pos) : shape.bounds().move(pos);

        if (face != null) {
            // A clipped face that turns away from the eye adds only its centre instead of the
            // 25-point grid.
            if (facing(box, face, eye)) grid(out, box, face);
            else out.add(on(box, face, 0.5, 0.5));
        }
        for (Direction d : Direction.values()) {
            // Skipping the clipped face avoids adding it twice. An eye within the box's span on
            // every axis faces no side, which leaves only the clicked point and the clamped point.
            if (d != face && facing(box, d, eye)) grid(out, box, d);
        }
        // Clamping each eye coordinate into the box gives the box point nearest the eye. Example:
        // eye (3.2, 65.6, 0.5) with a box spanning x 0..1, y 64..65, z 0..1 gives (1, 65, 0.5).
        out.add(new Vec3(Mth.clamp(eye.x, box.minX, box.maxX), Mth.clamp(eye.y, box.minY, box.maxY), Mth.clamp(eye.z, box.minZ, box.maxZ)));

        List<Vec3> spots = new ArrayList<>(out.size());
        for (Vec3 spot : out) {
            // Pull each spot a little toward the eye so the line ends just short of the surface.
            Vec3 back = eye.subtract(spot);
            double len = back.length();
            spots.add(len <= INSET ? eye : spot.add(back.scale(INSET / len)));
        }
        return spots;
    }

    /**
     * Whether the given face of the box turns toward the eye.
     */
    private static boolean facing(AABB box, Direction d, Vec3 eye) {
        Direction.Axis axis = d.getAxis();
        // Example: for UP, an eye at y 65.6 faces a box whose maxY is 65; an eye exactly on the
        // plane does not.
        return d.getAxisDirection() == Direction.AxisDirection.POSITIVE
                ? eye.get(axis) > box.max(axis) : eye.get(axis) < box.min(axis);
    }

    private static void grid(List<Vec3> out, AABB box, Direction d) {
        for (double u : GRID) for (double v : GRID) out.add(on(box, d, u, v));
    }

    /**
     * For a face on X, u sets y; otherwise u sets x. For a face on Z, v sets y; otherwise v sets
     * z. Example: UP on a unit box at the origin with u = v = 0.5 gives (0.5, 1, 0.5).
     */
    private static Vec3 on(AABB box, Direction d, double u, double v) {
        Direction.Axis axis = d.getAxis();
        double plane = d.getAxisDirection() == Direction.AxisDirection.POSITIVE ? box.max(axis) : box.min(axis);
        return new Vec3(
                axis == Direction.Axis.X ? plane : Mth.lerp(u, box.minX, box.maxX),
                axis == Direction.Axis.Y ? plane : Mth.lerp(axis == Direction.Axis.X ? u : v, box.minY, box.maxY),
                axis == Direction.Axis.Z ? plane : Mth.lerp(v, box.minZ, box.maxZ));
    }

    private static boolean clear(BlockGetter level, BlockPos target, Vec3 from, Vec3 to) {
        return blocker(level, target, from, to) == null;
    }

    /**
     * First block between two points whose collision shape the line crosses. The target's own
     * block never counts; a cell that is not loaded counts as blocking.
     */
    @Nullable
    public static BlockPos blocker(BlockGetter level, BlockPos target, Vec3 from, Vec3 to) {
        // Walks the cells the segment passes through in order and stops at the first non-null
        // return; the final c -> null means there is no blocker once the walk ends.
        return BlockGetter.traverseBlocks(from, to, null, (c, p) -> {
            if (p.equals(target)) return null;
            // Only a Level can report loading, so other getters skip this check.
            if (level instanceof Level lvl && !lvl.isLoaded(p)) return p.immutable();
            BlockState state = level.getBlockState(p);
            if (state.isAir()) return null;
            VoxelShape shape = state.getCollisionShape(level, p);
            // Passing through the cell is not enough: the segment must cut the collision shape, so
            // a slab or fence blocks only where its shape lies.
            return !shape.isEmpty() && shape.clip(from, to, p) != null ? p.immutable() : null;
        }, c -> null);
    }
}
