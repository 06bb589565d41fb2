/*
 * Finds the block faces near a point that a rig can hold and limits the rig's motion so enough of
 * those faces stay within reach. A scan reads a cube of cells into a bit grid. It splits each
 * block's support shape into per-side rects, which are cached per shape, and drops sides that the
 * neighbour covers. Ship frames near the point are scanned in their own coordinates. count and
 * held score a face list against a body centre by horizontal quadrant. clampHeld, heldMove and
 * heldPart search for the largest share of a move whose collided end is still held, and valid
 * re-checks an existing grip.
 */
package dev.evvitia.rig;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import dev.evvitia.compat.Frame;
import dev.evvitia.compat.Pose;
import dev.evvitia.compat.ShipFrames;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Finding grippable block faces and keeping a rig's motion within reach of them. */
public final class Grips {
    /** Quadrants a rig can hold on with. */
    public static final int SLOTS = 4;

    /** Holds required to hang. */
    public static final int HELD = 2;

    private static final double CLEARANCE = 0.05;

    /**
     * values() is cached because it returns a fresh array on each call. Direction ordinals index
     * the rect arrays and the bit masks throughout.
     */
    private static final Direction[] DIRECTIONS = Direction.values();
    private static final Direction.Axis[] AXES = Direction.Axis.values();

    /** Smallest width of a face rect along each of its two axes. */
    private static final double MIN_FACE = 0.5;

    /** Tolerance for shape arithmetic noise. */
    private static final double EPS = 1e-4;

    /** Most a face may sit inside the block cell and still count as covered. */
    private static final double GAP = 0.2;

    /**
     * Masks bits 0-5 of a cell, the six bits that say a side has a face rect.
     */
    private static final int ANY = 0x3F;

    /** Cell bits of a full block: every side present and sturdy. */
    private static final short ALL_BITS = 0xFFF;

    /**
     * Shared result for air, for empty collision, and for shapes with no box of positive volume.
     * Its rect array is all null and must never be written, since every caller shares it.
     */
    private static final Sides NO_SIDES = new Sides(new AABB[6], 0);
    /**
     * Built once from the unit cube, so all six rects are whole unit faces and all six solid bits
     * are set. This works before the SIDES cache is initialised because sides(VoxelShape) never
     * touches the cache.
     */
    private static final Sides FULL_SIDES = sides(Shapes.block());

    /** Side decompositions of support shapes, kept as long as the shape. */
    private static final Cache<VoxelShape, Sides> SIDES = CacheBuilder.newBuilder()
            .weakKeys()
            .build();

    /**
     * A grip face, in the frame its block lives in - the world, or a ship's frame -
     * so {@code rect} is in that frame's coordinates and {@code frame} is null for the world.
     */
    public record Face(BlockPos block, Direction dir, AABB rect, Frame frame) {}

    /**
     * Block-local face rects per direction, null where a side is too narrow;
     * a bit in {@code solid} means that side is filled end to end.
     */
    private record Sides(AABB[] rect, int solid) {}

    /**
     * Holds only static helpers and is never instantiated.
     */
    private Grips() {}

    /** Where a rig hangs from: the centre of its body. */
    public static Vec3 body(Entity entity) {
        // Both the reach tests and clampHeld measure from this point, with the tested move added
        // to it.
        return entity.getBoundingBox().getCenter();
    }

    /** Every grippable face within {@code radius} of {@code centre}, ships included. */
    public static List<Face> faces(Level level, Vec3 centre, double radius) {
        // A null skip list means every nearby ship is scanned.
        return faces(level, centre, radius, null);
    }

    /** As {@link #faces}, skipping ships whose ids are in {@code skipShips}. */
    public static List<Face> faces(Level level, Vec3 centre, double radius, Collection<?> skipShips) {
        // World faces come first with a null frame, then each ship's faces follow, so faces of one
        // block always sit next to each other in the list.
        List<Face> faces = new ArrayList<>();
        scan(level, centre, radius, null, faces);
        // Ships are looked up in a box one block larger than the radius. Only frames reporting
        // unitScale are scanned, and they use the same radius around the centre taken into the
        // frame.
        for (Frame frame : ShipFrames.get().near(level, new AABB(centre, centre).inflate(radius + 1.0))) {
            if (frame.unitScale() && (skipShips == null || !skipShips.contains(frame.id()))) scan(level, frame.toLocal(centre), radius, frame, faces);
        }
        return faces;
    }

    /** World faces only, no ships. */
    static List<Face> scan(BlockGetter level, Vec3 centre, double radius) {
        // Never consults ShipFrames, so every face has a null frame.
        List<Face> faces = new ArrayList<>();
        scan(level, centre, radius, null, faces);
        return faces;
    }

    /** Whether {@code b} has an uncovered grip face toward {@code face}. */
    static boolean gripFace(BlockGetter level, BlockPos b, Direction face) {
        // A null rect means the side is missing or too narrow. Otherwise the world-placed rect is
        // passed on so that coverage is tested in world coordinates.
        AABB rect = faceRect(level, b, face);
        return rect != null && !covered(level, b, face, rect);
    }

    /**
     * Whether the neighbour toward {@code out} covers {@code rect}: a full or sturdy
     * neighbour always does, otherwise its solid facing side must lie against the
     * plane and span the rect.
     */
    private static boolean covered(BlockGetter level, BlockPos b, Direction out, AABB rect) {
        // plane is the face's outer coordinate along the face axis, taken from max for positive
        // directions and min for negative ones.
        Direction.Axis axis = out.getAxis();
        boolean forward = out.getAxisDirection() == Direction.AxisDirection.POSITIVE;
        double plane = forward ? rect.max(axis) : rect.min(axis);
        // A face recessed more than GAP from its cell boundary cannot be covered. Example: block
        // x=5 facing EAST with rect.maxX 5.9 gives 0.1 from 6, so the check goes on; with maxX 5.5
        // the gap is 0.5 and the method returns false.
        if (Math.abs(plane - (b.get(axis) + (forward ? 1 : 0))) > GAP) return false;
        BlockPos target = b.relative(out);
        // The neighbour's side that faces back toward b.
        Direction cross = out.getOpposite();
        BlockState state = level.getBlockState(target);
        Sides sides = sides(level, target, state);
        AABB face = sides.rect[cross.ordinal()];
        // This check runs before the sturdy test, so even a sturdy neighbour covers nothing unless
        // it has a face rect on that side. A full block always has one through FULL_SIDES.
        if (face == null) return false;
        if (state.isCollisionShapeFullBlock(level, target) || state.isFaceSturdy(level, target, cross)) return true;
        // A side that is not solid is made from its largest box alone, and such a side never
        // covers.
        if ((sides.solid & bit(cross)) == 0) return false;
        // The neighbour's side has to lie against the plane...
        face = face.move(target.getX(), target.getY(), target.getZ());
        // Example: an EAST plane at 5.9 and a neighbour whose west face sits at 6.0 differ by 0.1,
        // within GAP, so the span check follows.
        if (Math.abs((forward ? face.min(axis) : face.max(axis)) - plane) > GAP) return false;
        // ...and span the whole rect.
        for (Direction.Axis a : AXES)
            if (a != axis && (face.min(a) > rect.min(a) + EPS || face.max(a) < rect.max(a) - EPS)) return false;
        // The neighbour face reaches past the rect on both cross axes, within EPS.
        return true;
    }

    /** The face rect of {@code b} toward {@code d}, moved to {@code b}, or null if that side has none. */
    static AABB faceRect(BlockGetter level, BlockPos b, Direction d) {
        // The shape lookup goes through the cache, and the stored rect is block-local in 0..1.
        AABB rect = sides(level, b, level.getBlockState(b)).rect[d.ordinal()];
        return rect == null ? null : rect.move(b.getX(), b.getY(), b.getZ());
    }

    /**
     * The shortcuts run in order: air, full collision, empty collision. Only then is the support
     * shape, not the collision shape, split into sides.
     */
    private static Sides sides(BlockGetter level, BlockPos pos, BlockState state) {
        if (state.isAir()) return NO_SIDES;
        if (state.isCollisionShapeFullBlock(level, pos)) return FULL_SIDES;
        // Non-air yet empty collision: nothing for a rig to grip.
        if (state.getCollisionShape(level, pos).isEmpty()) return NO_SIDES;
        VoxelShape shape = state.getBlockSupportShape(level, pos);
        // Guava weak keys compare by identity, so equal shapes held as separate instances get
        // separate entries. Entries vanish once the shape is collected. A race between get and put
        // only computes the same value twice, because the result depends on the shape alone.
        Sides out = SIDES.getIfPresent(shape);
        if (out == null) SIDES.put(shape, out = sides(shape));
        return out;
    }

    /**
     * For each direction, finds the outermost plane reached by any box. It gathers the boxes
     * touching that plane and turns them into a flat rect with a solid flag.
     */
    private static Sides sides(VoxelShape shape) {
        List<AABB> boxes = new ArrayList<>();
        for (AABB raw : shape.toAabbs()) {
            // Clamped to the block cell.
            AABB box = new AABB(
                    Mth.clamp(raw.minX, 0, 1), Mth.clamp(raw.minY, 0, 1), Mth.clamp(raw.minZ, 0, 1),
                    Mth.clamp(raw.maxX, 0, 1), Mth.clamp(raw.maxY, 0, 1), Mth.clamp(raw.maxZ, 0, 1));
            // Boxes made flat by clamping are dropped, since they add no area.
            if (box.getXsize() > EPS && box.getYsize() > EPS && box.getZsize() > EPS) boxes.add(box);
        }
        // Every box lay outside the cell or collapsed when clamped.
        if (boxes.isEmpty()) return NO_SIDES;
        AABB[] rect = new AABB[6];
        int solid = 0;
        double[] min = new double[3], max = new double[3];
        for (Direction d : DIRECTIONS) {
            Direction.Axis axis = d.getAxis();
            boolean forward = d.getAxisDirection() == Direction.AxisDirection.POSITIVE;
            // at ends as the furthest max (positive direction) or least min (negative direction)
            // over all boxes.
            double at = forward ? -Double.MAX_VALUE : Double.MAX_VALUE;
            for (AABB box : boxes) at = forward ? Math.max(at, box.max(axis)) : Math.min(at, box.min(axis));
            Arrays.fill(min, Double.MAX_VALUE);
            Arrays.fill(max, -Double.MAX_VALUE);
            double area = 0, largest = 0;
            AABB dominant = null;
            for (AABB box : boxes) {
                // Only boxes whose outer side lies on that plane, within EPS, form the face.
                if (Math.abs((forward ? box.max(axis) : box.min(axis)) - at) > EPS) continue;
                // a is this box's area across the two other axes. The loop also widens the
                // bounding rect and tracks the largest box.
                double a = 1;
                for (Direction.Axis across : AXES) if (across != axis) {
                    min[across.ordinal()] = Math.min(min[across.ordinal()], box.min(across));
                    max[across.ordinal()] = Math.max(max[across.ordinal()], box.max(across));
                    a *= box.max(across) - box.min(across);
                }
                area += a;
                if (a > largest) { largest = a; dominant = box; }
            }
            // Flattens the rect onto the plane, so it has zero thickness along the face axis.
            min[axis.ordinal()] = max[axis.ordinal()] = at;
            AABB outer = new AABB(min[0], min[1], min[2], max[0], max[1], max[2]);
            // faceArea is the area of the bounding rect of all boxes on the plane.
            double faceArea = 1;
            for (Direction.Axis across : AXES) if (across != axis) faceArea *= max[across.ordinal()] - min[across.ordinal()];
            // The boxes on the plane fill their bounding rect: the side is solid.
            if (area >= faceArea - EPS) solid |= bit(d);
            else {
                // Otherwise only the largest box on the plane makes the face.
                min[axis.ordinal()] = max[axis.ordinal()] = at;
                for (Direction.Axis across : AXES) if (across != axis) {
                    min[across.ordinal()] = dominant.min(across);
                    max[across.ordinal()] = dominant.max(across);
                }
                outer = new AABB(min[0], min[1], min[2], max[0], max[1], max[2]);
            }
            // A side narrower than about half a block on either cross axis gets no rect. Such a
            // side is neither gripped nor counted in cell bits.
            boolean ok = true;
            for (Direction.Axis across : AXES)
                if (across != axis && outer.max(across) - outer.min(across) < MIN_FACE - EPS) ok = false;
            if (ok) rect[d.ordinal()] = outer;
        }
        return new Sides(rect, solid);
    }

    /**
     * Runs in two passes. The first fills a grid of cell bits, and the second emits faces for
     * blocks within radius, using the grid to skip the neighbour lookups it can.
     */
    private static void scan(BlockGetter level, Vec3 centre, double radius, Frame frame, List<Face> faces) {
        // Example: radius 2.3 gives r = 4 and n = 11.
        int r = Mth.ceil(radius) + 1;
        int n = 2 * r + 3; // one cell of margin, so every scanned block has its neighbours read
        // With the origin one cell further out, grid indices 1..n-2 cover the centre's cell ±r.
        BlockPos origin = BlockPos.containing(centre).offset(-r - 1, -r - 1, -r - 1);
        short[] grid = new short[n * n * n];
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int x = 0; x < n; x++) for (int y = 0; y < n; y++) for (int z = 0; z < n; z++) {
            m.set(origin.getX() + x, origin.getY() + y, origin.getZ() + z);
            // Flattened index: x is the outermost and z the innermost axis.
            grid[(x * n + y) * n + z] = cell(level, m);
        }
        double r2 = radius * radius;
        // Margin cells are only read as neighbours and are never emitted.
        for (int x = 1; x < n - 1; x++) for (int y = 1; y < n - 1; y++) for (int z = 1; z < n - 1; z++) {
            int own = grid[(x * n + y) * n + z];
            // Skips cells with no face rect on any side, including air.
            if ((own & ANY) == 0) continue;
            BlockPos b = origin.offset(x, y, z);
            // Measures distance to the nearest point of the block's cell, so a block counts if any
            // part of it lies within radius.
            if (new AABB(b).distanceToSqr(centre) > r2) continue;
            // A full block reuses FULL_SIDES. Any other block goes back to the cache, which cell
            // has already filled for this shape.
            Sides sides = own == ALL_BITS ? FULL_SIDES : sides(level, b, level.getBlockState(b));
            for (Direction d : DIRECTIONS) {
                AABB face = sides.rect[d.ordinal()];
                if (face == null) continue;
                Direction.Axis axis = d.getAxis();
                // stick is how far the face sits inside its cell. Example: a bottom slab's UP face
                // at y 0.5 gives stick 0.5, which is over GAP, so it is always emitted without a
                // coverage test.
                double stick = d.getAxisDirection() == Direction.AxisDirection.POSITIVE
                        ? 1 - face.max(axis) : face.min(axis);
                AABB world = null;
                if (stick <= GAP) {
                    // The neighbour's bits come from the grid; the margin keeps this index in
                    // range.
                    int out = grid[((x + d.getStepX()) * n + y + d.getStepY()) * n + z + d.getStepZ()];
                    // Flush against a sturdy neighbour side: hidden.
                    if (stick < EPS && (out & full(d.getOpposite())) != 0) continue;
                    // The neighbour has a side facing back: check whether it covers this face.
                    if ((out & bit(d.getOpposite())) != 0) {
                        // The world rect is kept so the emit step below does not move it twice.
                        world = face.move(b.getX(), b.getY(), b.getZ());
                        if (covered(level, b, d, world)) continue;
                    }
                }
                // rect is in world coordinates for world faces and in frame coordinates for ship
                // faces, because scan is given the centre already taken into the frame.
                faces.add(new Face(b, d, world == null ? face.move(b.getX(), b.getY(), b.getZ()) : world, frame));
            }
        }
    }

    /** Bits 0-5: the side has a face rect; bits 6-11: that side is sturdy. */
    private static short cell(BlockGetter level, BlockPos pos) {
        // Sturdy bits are set only on sides that have a rect, so a sturdy bit always implies its
        // face bit.
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return 0;
        if (state.isCollisionShapeFullBlock(level, pos)) return ALL_BITS;
        Sides sides = sides(level, pos, state);
        int bits = 0;
        for (Direction d : DIRECTIONS) if (sides.rect[d.ordinal()] != null) {
            bits |= bit(d);
            if (state.isFaceSturdy(level, pos, d)) bits |= full(d);
        }
        return (short) bits;
    }

    /**
     * Face bit for a side, at bits 0-5 by ordinal.
     */
    private static int bit(Direction d) { return 1 << d.ordinal(); }
    /**
     * Sturdy bit for a side, at bits 6-11.
     */
    private static int full(Direction d) { return 1 << (6 + d.ordinal()); }

    /**
     * Holds within reach, counted per horizontal quadrant around {@code centre};
     * two faces of one block on different axes within reach count as {@link #HELD}.
     */
    public static int count(List<Face> faces, Vec3 centre, double reach) {
        // Each quadrant counts at most once, as soon as any face in it is within reach, so held
        // ranges from 0 to SLOTS.
        double r2 = reach * reach;
        int held = 0;
        View view = new View(centre);
        for (int q = 0; q < SLOTS; q++)
            for (Face f : faces)
                if (view.quadrantDist2(f, q) <= r2) { held++; break; }
        // The edge fallback is only tried when too few quadrants are held, and it raises the
        // result to exactly HELD.
        return held < HELD && edge(faces, view, r2) ? HELD : held;
    }

    /** Whether one block has faces on two different axes within reach. */
    private static boolean edge(List<Face> faces, View view, double r2) {
        // Faces are grouped by comparing each one with the previous entry. This relies on faces of
        // one block being adjacent, as scan adds them. Frames are compared by reference.
        BlockPos block = null;
        Frame frame = null;
        int axes = 0;
        for (Face f : faces) {
            if (!f.block.equals(block) || f.frame != frame) {
                block = f.block; frame = f.frame; axes = 0;
            }
            // The group reset happens before this test, so a face out of reach still starts a new
            // block's group.
            if (view.dist2(f) > r2) continue;
            // Axis bits: 1 for X, 2 for Y, 4 for Z. Any two of them mean a reachable edge.
            axes |= 1 << f.dir.getAxis().ordinal();
            if (Integer.bitCount(axes) >= 2) return true;
        }
        return false;
    }

    /** Whether at least {@link #HELD} holds are within reach. */
    public static boolean held(List<Face> faces, Vec3 centre, double reach) {
        return count(faces, centre, reach) >= HELD;
    }

    /** As the six-argument form with no carry. */
    public static Vec3 clampHeld(Level level, Entity entity, Vec3 motion, double reach, List<Face> faces) {
        // A zero carry also turns on the axis-order check in the six-argument form.
        return clampHeld(level, entity, motion, reach, faces, Vec3.ZERO);
    }

    /**
     * Limits {@code motion} to what keeps the rig held, with {@code carry} added to
     * the body centre; without carry, a diagonal move is also made safe against
     * the order in which physics resolves the axes, if the rig stays held.
     */
    public static Vec3 clampHeld(Level level, Entity entity, Vec3 motion, double reach, List<Face> faces, Vec3 carry) {
        // heldMove first finds the largest held share of motion. Only a diagonal move with no
        // carry goes on to the axis-order check.
        Vec3 bit = heldMove(level, entity, motion, reach, faces, carry);
        if (carry.lengthSqr() > 0 || bit.x == 0 || bit.z == 0) return bit;
        // Each sweep collides a move along one axis only and reads that component back. This is
        // how orderSafe resolves X and Z separately.
        Vec3 corridor = orderSafe(entity.getBoundingBox(), bit,
                (axis, box, d) -> Entity.collideBoundingBox(entity,
                        new Vec3(axis == Direction.Axis.X ? d : 0, axis == Direction.Axis.Y ? d : 0,
                                axis == Direction.Axis.Z ? d : 0), box, level, List.of()).get(axis));
        // Reference comparison: orderSafe returns the same instance when nothing changed. A
        // changed corridor is taken only if the rig, after collision, is still held at its end.
        return corridor != bit && held(faces, body(entity).add(collide(level, entity, corridor)), reach)
                ? corridor : bit;
    }

    /** Collides {@code box} moving {@code d} along {@code axis}, returning the allowed distance. */
    public interface AxisSweep { double sweep(Direction.Axis axis, AABB box, double d); }

    /**
     * A horizontal move that comes out the same whichever of X and Z is resolved
     * first. Returns {@code motion} when both orders agree; otherwise the smaller
     * per-axis results if they pass in both orders, else the single axis that keeps
     * more of the move.
     */
    public static Vec3 orderSafe(AABB box, Vec3 motion, AxisSweep sweep) {
        // A move along a single horizontal axis has no order to worry about.
        if (motion.x == 0 || motion.z == 0) return motion;
        // Vertical first, as physics does.
        box = box.move(0, sweep.sweep(Direction.Axis.Y, box, motion.y), 0);
        // Four sweeps: X then Z, and Z then X, each starting from the box after the vertical
        // sweep.
        double xFirst = sweep.sweep(Direction.Axis.X, box, motion.x);
        double xThenZ = sweep.sweep(Direction.Axis.Z, box.move(xFirst, 0, 0), motion.z);
        double zFirst = sweep.sweep(Direction.Axis.Z, box, motion.z);
        double zThenX = sweep.sweep(Direction.Axis.X, box.move(0, 0, zFirst), motion.x);
        // Example: sliding along a wall corner can let X-first keep 0.3 where Z-first, blocked
        // earlier, keeps 0.1. The two orders disagree, so the move is reduced.
        if (Math.abs(xFirst - zThenX) < 1e-7 && Math.abs(xThenZ - zFirst) < 1e-7) return motion;
        // From each axis, the result of smaller magnitude between the two orders.
        double x = Math.abs(xFirst) < Math.abs(zThenX) ? xFirst : zThenX;
        double z = Math.abs(xThenZ) < Math.abs(zFirst) ? xThenZ : zFirst;
        if (bothOrders(box, x, z, sweep)) return new Vec3(x, motion.y, z);
        // Keep the axis that carries more of the move and drop the other.
        return Math.abs(xFirst * motion.x) >= Math.abs(zFirst * motion.z)
                ? new Vec3(xFirst, motion.y, 0) : new Vec3(0, motion.y, zFirst);
    }

    /**
     * True only if x and z each pass unchanged alone and also after the other axis has moved, so
     * either order gives the same end.
     */
    private static boolean bothOrders(AABB box, double x, double z, AxisSweep sweep) {
        double xx = sweep.sweep(Direction.Axis.X, box, x), zz = sweep.sweep(Direction.Axis.Z, box, z);
        return Math.abs(xx - x) < 1e-7 && Math.abs(zz - z) < 1e-7
                && Math.abs(sweep.sweep(Direction.Axis.Z, box.move(x, 0, 0), z) - z) < 1e-7
                && Math.abs(sweep.sweep(Direction.Axis.X, box.move(0, 0, z), x) - x) < 1e-7;
    }

    private static Vec3 heldMove(Level level, Entity entity, Vec3 motion, double reach, List<Face> faces, Vec3 carry) {
        // A near-zero move returns ZERO, which heldMove never returns for a non-trivial move
        // unless no candidate makes progress.
        if (motion.lengthSqr() < 1e-8) return Vec3.ZERO;
        // carry moves the body centre the reach tests use, but collide still starts from the
        // entity's own box.
        Vec3 centre = body(entity).add(carry);
        Vec3 dir = motion.normalize();
        // The whole move, then with one axis dropped, then vertical only.
        Vec3[] candidates = { motion,
                new Vec3(0, motion.y, motion.z), new Vec3(motion.x, 0, motion.z),
                new Vec3(motion.x, motion.y, 0), new Vec3(0, motion.y, 0) };
        // Keep the held part that makes the most progress along the requested move.
        Vec3 best = Vec3.ZERO;
        // Starting at EPS means a candidate must make real progress along dir, or the result stays
        // ZERO.
        double bestProgress = EPS;
        for (Vec3 candidate : candidates) {
            if (candidate.lengthSqr() < 1e-8) continue;
            Vec3 ok = heldPart(level, entity, faces, centre, candidate, reach);
            double progress = ok.dot(dir);
            // The 1e-6 margin lets the earlier candidate win a tie. Example: motion (0.3, 0, 0.3)
            // held halfway is (0.15, 0, 0.15), with progress about 0.212. Dropping X to (0, 0,
            // 0.3) ties at 0.212 and is not taken.
            if (progress > bestProgress + 1e-6) { best = ok; bestProgress = progress; }
            // Only the whole move can end the search early. Partial candidates are always compared
            // by progress.
            if (candidate == motion && ok.distanceToSqr(motion) < 1e-10) return motion; // the whole move is safe
        }
        return best;
    }

    /**
     * The first collided point along {@code motion}, stepping a tenth of a block
     * at a time, at which the rig is held, or {@code null} if there is none.
     */
    public static Vec3 firstHeld(Level level, Entity entity, Vec3 motion, double reach, Collection<?> skipShips) {
        // Faces are scanned once around the midpoint of the path. The radius of reach + len/2 +
        // 0.5 covers every sample point.
        double len = motion.length();
        if (len < EPS) return null;
        Vec3 centre = body(entity);
        List<Face> faces = faces(level, centre.add(motion.scale(0.5)), reach + len / 2 + 0.5, skipShips);
        // Example: len 0.25 gives n = 3, testing a third, two thirds and all of motion.
        int n = Mth.ceil(len / 0.1);
        for (int i = 1; i <= n; i++) {
            // Each sample collides the scaled move from the entity's current box, not from the
            // previous sample.
            Vec3 at = collide(level, entity, motion.scale((double) i / n));
            if (held(faces, centre.add(at), reach)) return at;
        }
        return null;
    }

    /** Furthest fraction of {@code m} along which the rig stays held: bisect. */
    private static Vec3 heldPart(Level level, Entity entity, List<Face> faces, Vec3 centre, Vec3 m, double reach) {
        // heldPart uses the same collide-then-test rule as firstHeld, but bisects instead of
        // stepping.
        if (held(faces, centre.add(collide(level, entity, m)), reach)) return m;
        double lo = 0, hi = 1;
        // Eight halvings narrow the fraction to within 1/256 of m. lo only ever moves to a
        // fraction that tested held, and it is never tested at 0.
        for (int i = 0; i < 8; i++) {
            double mid = (lo + hi) / 2;
            if (held(faces, centre.add(collide(level, entity, m.scale(mid))), reach)) lo = mid;
            else hi = mid;
        }
        // Returns the uncollided scaled move; collision is applied again when the move is used.
        return m.scale(lo);
    }

    /** The move physics allows the entity for {@code m}. */
    public static Vec3 collide(Level level, Entity entity, Vec3 m) {
        // The empty list adds no extra shapes beyond the level's.
        return Entity.collideBoundingBox(entity, m, entity.getBoundingBox(), level, List.of());
    }

    /**
     * Whether {@code grip} still holds a rig at {@code centre}. On a ship plot the
     * centre is tested in the ship's recent poses.
     */
    public static boolean valid(Level level, Grip grip, Vec3 centre, double reach) {
        ShipFrames ships = ShipFrames.get();
        // A grip outside ship plots is tested once, against the given centre.
        if (!ships.isPlot(level, grip.block()))
            return validIn(level, grip, List.of(centre), reach, false);
        Frame frame = ships.containing(level, grip.block());
        // Invalid if no frame contains the block or the frame is not unitScale.
        if (frame == null || !frame.unitScale()) return false;
        List<Pose> poses = ships.recent(frame);
        List<Vec3> centres = new ArrayList<>(poses.size());
        // The centre is taken into each recent pose; validIn accepts the grip if any one of them
        // passes.
        for (Pose pose : poses) centres.add(pose.toLocal(centre));
        return validIn(level, grip, centres, reach, true);
    }

    private static boolean validIn(Level level, Grip grip, List<Vec3> centres, double reach, boolean plot) {
        BlockPos b = grip.block();
        Direction face = grip.face();
        Vec3 p = grip.point();
        double r2 = reach * reach;
        // The grip point may lie up to 0.02 outside the block cell or face rect and still count.
        AABB cell = new AABB(b).inflate(0.02);
        if (!cell.contains(p)) return false;
        // The reach test runs first, before any loading or shape work.
        if (centres.stream().noneMatch(c -> p.distanceToSqr(c) <= r2)) return false;
        // The block must be loaded; its neighbour too, except on a plot.
        BlockPos out = b.relative(face);
        boolean outLoaded = level.isLoaded(out);
        // On a plot, an unloaded neighbour is allowed and only the grip block itself must be
        // loaded.
        if (!level.isLoaded(b) || !(outLoaded || plot)) return false;
        AABB rect = faceRect(level, b, face);
        if (rect == null || !rect.inflate(0.02).contains(p)) return false;
        // Coverage reads the neighbour's state, so it is tested only when the neighbour is loaded.
        if (outLoaded && covered(level, b, face, rect)) return false;
        // One centre must both reach the point and see it.
        for (Vec3 c : centres) if (p.distanceToSqr(c) <= r2 && visible(level, c, p, face, plot)) return true;
        return false;
    }

    /** Nothing solid on the segment from {@code centre} to {@code p}, pushed out of {@code face}. */
    public static boolean visible(BlockGetter level, Vec3 centre, Vec3 p, Direction face, boolean plot) {
        // The target is pushed 0.05 out of the face, and the segment stops at 0.9999 of the way.
        // This keeps the grip block itself from blocking the line.
        Vec3 off = p.add(CLEARANCE * face.getStepX(), CLEARANCE * face.getStepY(), CLEARANCE * face.getStepZ());
        Vec3 from = centre;
        Vec3 to = centre.add(off.subtract(from).scale(0.9999));
        // Returning null goes on to the next block and any non-null value stops the walk. The fail
        // function returns null, so a walk with no hit yields null.
        Boolean hit = BlockGetter.traverseBlocks(from, to, null, (c, pos) -> {
            // Unloaded blocks block the line, except on a plot.
            if (level instanceof Level l && !l.isLoaded(pos)) return plot ? null : Boolean.TRUE;
            BlockState s = level.getBlockState(pos);
            if (s.isAir()) return null;
            VoxelShape shape = s.getCollisionShape(level, pos);
            // Blocks with empty collision pass. Otherwise the segment is clipped against the
            // block's shape at pos.
            return shape.isEmpty() || shape.clip(from, to, pos) == null ? null : Boolean.TRUE;
        }, c -> null);
        return hit == null;
    }

    /**
     * Distance tests from one centre; for ship faces the centre and the world
     * X and Z axes are taken into the ship's frame once per frame.
     */
    private static final class View {
        /**
         * Converting is costly, so a frame entered once stays in local until a face from another
         * frame arrives.
         */
        private static final Vec3 X = new Vec3(1, 0, 0), Z = new Vec3(0, 0, 1);
        private final Vec3 centre;
        /**
         * Layout: 0-2 the local centre, 3-5 the image of X, 6-8 the image of Z.
         */
        private final double[] local = new double[9]; // centre, then the images of X and Z
        /**
         * Starts null. World faces never call enter, so a mix of world and ship faces does not
         * force reloads.
         */
        private Frame frame;
        View(Vec3 centre) { this.centre = centre; }

        double quadrantDist2(Face f, int q) {
            if (f.frame == null) return worldDist2(f, centre, q);
            enter(f.frame);
            AABB r = f.rect;
            int sign = f.dir.getAxisDirection().getStep();
            // QuadrantClip receives the face axis ordinal, the outward sign, the rect corners in
            // frame coordinates, the local centre and axis images, and the quadrant's signs.
            return QuadrantClip.dist2(f.dir.getAxis().ordinal(), sign,
                    new double[] {r.minX, r.minY, r.minZ}, new double[] {r.maxX, r.maxY, r.maxZ},
                    local, sx(q), sz(q));
        }

        double dist2(Face f) {
            // No quadrant clip applies here, only the behind test and rect distance.
            if (f.frame == null) return rectDist2(f, centre.x, centre.y, centre.z);
            enter(f.frame);
            return rectDist2(f, local[0], local[1], local[2]);
        }

        /** Takes the centre and axes into {@code to}, unless already there. */
        private void enter(Frame to) {
            // Reference comparison, matching how edge groups frames.
            if (to == frame) return;
            frame = to;
            put(0, frame.toLocal(centre));
            // The axis images use normalToLocal, not the toLocal used for the centre.
            put(3, frame.normalToLocal(X));
            put(6, frame.normalToLocal(Z));
        }

        private void put(int at, Vec3 v) { local[at] = v.x; local[at + 1] = v.y; local[at + 2] = v.z; }
    }

    /**
     * Clips the rect to the quadrant's side of the centre in X and Z, then measures to the nearest
     * point. Example: centre (10.5, 64, 10.5), a WEST face at x 11 with z 10..11. Quadrant 0 keeps
     * z 10.5..11, so dx = -0.5. Quadrant 1 leaves maxX 10.5 below minX 11 and returns MAX_VALUE.
     */
    private static double worldDist2(Face f, Vec3 c, int q) {
        AABB r = f.rect;
        if (behind(f, c.get(f.dir.getAxis()))) return Double.MAX_VALUE;
        double minX = r.minX, maxX = r.maxX, minZ = r.minZ, maxZ = r.maxZ;
        if (sx(q) > 0) minX = Math.max(minX, c.x); else maxX = Math.min(maxX, c.x);
        if (sz(q) > 0) minZ = Math.max(minZ, c.z); else maxZ = Math.min(maxZ, c.z);
        // The rect has no part in this quadrant.
        if (minX > maxX || minZ > maxZ) return Double.MAX_VALUE;
        double dx = c.x - Mth.clamp(c.x, minX, maxX);
        double dy = c.y - Mth.clamp(c.y, r.minY, r.maxY);
        double dz = c.z - Mth.clamp(c.z, minZ, maxZ);
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * The same measure without quadrant clipping, taking coordinates that are already in the
     * face's frame.
     */
    private static double rectDist2(Face f, double x, double y, double z) {
        AABB r = f.rect;
        if (behind(f, f.dir.getAxis().choose(x, y, z))) return Double.MAX_VALUE;
        double dx = x - Mth.clamp(x, r.minX, r.maxX);
        double dy = y - Mth.clamp(y, r.minY, r.maxY);
        double dz = z - Mth.clamp(z, r.minZ, r.maxZ);
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Example: an EAST face with surface at x 6. A centre at x 6.4 gives 0.4 × 1 > 0, which is in
     * front; a centre at x 6.0 gives 0 and counts as behind.
     */
    private static boolean behind(Face f, double along) {
        Direction.Axis axis = f.dir.getAxis();
        double surface = f.dir.getAxisDirection() == Direction.AxisDirection.POSITIVE
                ? f.rect.max(axis) : f.rect.min(axis);
        // On the face's plane or behind it counts as behind.
        return (along - surface) * f.dir.getAxisDirection().getStep() <= 0;
    }

    /**
     * Quadrant signs for X: even q is +X, odd q is -X.
     */
    private static int sx(int q) { return (q & 1) == 0 ? 1 : -1; }
    /**
     * Quadrant signs for Z: q 0-1 are +Z and q 2-3 are -Z.
     */
    private static int sz(int q) { return (q & 2) == 0 ? 1 : -1; }
}
