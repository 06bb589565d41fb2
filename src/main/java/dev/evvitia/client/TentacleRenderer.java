/*
 * Draws the rig's four tentacles, and the boxes, decals and frames every limb is built from.
 * drawRig reads a player's RigVisuals.Visual: a slot with a grip reaches for the tip RigVisuals
 * places on its flight, and one without hangs at a rest point that trails the body on a spring.
 * drawPosed takes the tips as given, for the Ponder puppet. Both end in draw, which grows each
 * tentacle out of its port on the tank by the deploy level, bows it through a knee taken from
 * TentacleMath.arc, samples a TentacleSpline through port, knee and tip, and builds the tube from
 * one box per pair of rings, with a port hub, collars and a foot pad by level of detail. Points
 * are in tank space: the tank's block space turned to face ahead, +x the wearer's right and -z
 * ahead. Space ties that space to the camera and the world.
 */
package dev.evvitia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.evvitia.EvvitiaIds;
import dev.evvitia.rig.RigTier;

import java.util.Locale;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Draws the rig's tentacles, and the boxes, decals and frames every limb is built from. */
public final class TentacleRenderer {
    private TentacleRenderer() {}

    /** One sixteenth of a block: box and decal sizes are given in these. */
    private static final float PX = 0.0625f;
    /** In first person, the parts of a limb nearer the eye than this are left out. */
    private static final float EYE_CLEAR = 0.45f;
    /** Rings sampled along a tentacle at each level of detail. */
    private static final int[] RINGS = {14, 9, 6};
    /** Tube half-widths at the port and at the tip, the port hub and the foot pad, in sixteenths. */
    private static final float ROOT_R = 1.2f, TIP_R = 0.55f, PORT_HUB = 1.5f, PAD = 1.3f;
    /** Half-life in ticks of the spring a free tip trails its rest point on. */
    private static final float TRAIL_TICKS = 2.5f;
    /** The wearer's middle in tank space; the knees are pulled toward it and kept off it. */
    private static final Vec3 BODY = new Vec3(0.5, 0.1, 0.0);
    private static final Vector3f UP = new Vector3f(0, 1, 0);
    private static final Vector3f EAST = new Vector3f(1, 0, 0);
    /**
     * The six faces of a box as corners, bit 0 picking x1, bit 1 y1 and bit 2 z1, each wound
     * counter-clockwise seen from outside, with its normal.
     */
    private static final int[][] FACES = {{0, 1, 5, 4}, {2, 6, 7, 3}, {0, 2, 3, 1}, {4, 5, 7, 6}, {0, 4, 6, 2}, {1, 3, 7, 5}};
    private static final float[][] NORMALS = {{0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}};

    /** How the sprite is laid on a box: whole on every face, or texel-true and stretched along its length. */
    public enum Mode { BLOCK, SLEEVE, BAND, TUBE, AXLE }

    /** The look of a tier's limbs. */
    public enum Style {
        COPPER, NETHERITE;

        public static Style of(RigTier tier) {
            return tier == RigTier.NETHERITE ? NETHERITE : COPPER;
        }
    }

    /** A style's sprites on the block atlas, under evvitia:block/limb/. */
    public record Sprites(TextureAtlasSprite hub, TextureAtlasSprite cog, TextureAtlasSprite sleeve,
                          TextureAtlasSprite collar, TextureAtlasSprite rod) {
        public static Sprites of(Style style) {
            Function<ResourceLocation, TextureAtlasSprite> atlas =
                    Minecraft.getInstance().getTextureAtlas(TextureAtlas.LOCATION_BLOCKS);
            String at = "block/limb/" + style.name().toLowerCase(Locale.ROOT) + "_";
            return new Sprites(atlas.apply(EvvitiaIds.id(at + "hub")), atlas.apply(EvvitiaIds.id(at + "cog")),
                    atlas.apply(EvvitiaIds.id(at + "sleeve")), atlas.apply(EvvitiaIds.id(at + "collar")),
                    atlas.apply(EvvitiaIds.id(at + "rod")));
        }
    }

    /** Light blended from {@code from} at y0 to {@code to} at y1, y in sixteenths along the framed axis. */
    public record Lit(int from, int to, float y0, float y1) {
        public static Lit flat(int light) {
            return new Lit(light, light, 0, 1);
        }

        int at(float y) {
            return TentacleMath.lerpLight(from, to, y1 == y0 ? 0 : Mth.clamp((y - y0) / (y1 - y0), 0, 1));
        }
    }

    /**
     * Where a draw happens: toCamera takes tank space to camera-relative world space, world says
     * that placement is the wearer's real one (so the level and its light apply), firstPerson
     * clears the eye, and light is the fixed light used off the world.
     */
    public record Space(Matrix4f toCamera, Vec3 camera, boolean world, boolean firstPerson, int light, int lod) {
        /** A tank-space direction in the world, unit length. */
        public Vector3f direction(Vector3f tank) {
            return toCamera.transformDirection(tank, new Vector3f()).normalize();
        }

        public Vec3 toWorld(Vector3f tank) {
            Vector3f v = toCamera.transformPosition(tank, new Vector3f());
            return camera.add(v.x, v.y, v.z);
        }

        /** The level's light at a tank-space point; a point inside a block takes the light at prev. */
        public int light(Level level, Vector3f tank, @Nullable Vector3f prev) {
            if (!world) return light;
            Vec3 at = toWorld(tank);
            if (prev != null && ActuatorRenderer.solid(level, at)) at = toWorld(prev);
            return LevelRenderer.getLightColor(level, BlockPos.containing(at));
        }
    }

    /** Runs one draw. */
    public static void run(Runnable draw) {
        draw.run();
    }

    /** From a body part's space (the body model part) into tank space: the tank as CuriosClient places it, turned to face ahead. */
    public static void toTankSpace(PoseStack ps) {
        // CuriosClient's translate(-0.5, 0.625, 1) and scale(1, -1, -1), followed by a half turn
        // about the tank's upright centre line, come to this.
        ps.translate(0.5f, 0.625f, 0f);
        ps.scale(-1, -1, 1);
    }

    /** From the feet, turned by the body's yaw, into tank space, as the player model and toTankSpace would take it. */
    public static void bodyToTank(PoseStack ps) {
        // A tank point p lands (p.x - 0.5) * MODEL_SCALE to the right and
        // ActuatorPose.heightAboveFeet(p) up.
        float s = (float) ActuatorPose.MODEL_SCALE;
        ps.scale(s, s, s);
        ps.translate(-0.5f, (float) ActuatorPose.TANK_FLOOR, 0f);
    }

    /** Pushes a pose at origin with +Y along y and X from xHint made square to it; the caller pops it. */
    public static void frame(PoseStack ps, Vector3f origin, Vector3f y, Vector3f xHint) {
        Vector3f yy = y.lengthSquared() < 1e-12f ? new Vector3f(UP) : new Vector3f(y).normalize();
        Vector3f x = TentacleSpline.perpendicular(xHint, yy);
        Vector3f z = new Vector3f(x).cross(yy);
        ps.pushPose();
        ps.translate(origin.x, origin.y, origin.z);
        ps.mulPose(new Quaternionf().setFromNormalized(new Matrix3f(x, yy, z)));
    }

    /** Draws the four tentacles of a worn rig and records where each slot's tip was drawn. */
    public static void drawRig(PoseStack ps, MultiBufferSource buffers, Player player, RigTier tier,
                               @Nullable RigVisuals.Visual visual, float pt, Space space) {
        float deploy = visual == null ? 0 : visual.deploy(pt);
        if (deploy <= 0) return;
        Matrix4f toTank = new Matrix4f(space.toCamera()).invert();
        float time = player.tickCount + pt;
        Vector3f[] free = new Vector3f[4], tips = new Vector3f[4], normals = new Vector3f[4];
        float[] attach = new float[4];
        for (int i = 0; i < 4; i++) {
            RigVisuals.Slot s = visual.slot(i);
            // Off the world there is nothing to hold: every tip hangs at rest.
            if (!space.world()) {
                free[i] = rest(i, time);
                continue;
            }
            Vec3 hang = trail(s, space.toWorld(rest(i, time)), time);
            free[i] = toTank(toTank, space, hang);
            if (s.target() == null) continue;
            tips[i] = toTank(toTank, space, s.tip(pt, hang));
            normals[i] = toTank.transformDirection(s.normal(pt).toVector3f()).normalize();
            attach[i] = 1;
        }
        Vector3f up = space.world() ? toTank.transformDirection(new Vector3f(UP)).normalize() : UP;
        Vector3f east = space.world() ? toTank.transformDirection(new Vector3f(EAST)).normalize() : EAST;
        Vector3f[] drawn = draw(ps, LimbBuffer.get(buffers, space.firstPerson()), Sprites.of(Style.of(tier)),
                player.level(), free, tips, normals, attach, deploy, space, up, east);
        if (space.world()) {
            for (int i = 0; i < 4; i++) visual.slot(i).drawn(space.toWorld(drawn[i]), player.tickCount);
        }
    }

    /** Draws the four tentacles to given tank-space tips (null: no anchor), for the Ponder puppet. */
    public static void drawPosed(PoseStack ps, MultiBufferSource buffers, RigTier tier, Vector3f[] tips,
                                 Vector3f[] normals, float[] attach, float deploy, float time, int light) {
        if (deploy <= 0) return;
        Space space = new Space(new Matrix4f(ps.last().pose()), Vec3.ZERO, false, false, light, 0);
        Vector3f[] free = new Vector3f[4];
        for (int i = 0; i < 4; i++) free[i] = rest(i, time);
        draw(ps, LimbBuffer.get(buffers, false), Sprites.of(Style.of(tier)), null, free, tips, normals, attach,
                deploy, space, UP, EAST);
    }

    /** Slot i's port on the tank's back: fronts (0, 1) high, backs low, even slots on the left. */
    private static Vector3f port(int i) {
        return new Vector3f(0.5f + side(i) * 0.22f, i < 2 ? 0.55f : 0.2f, 0.45f);
    }

    /** The way slot i leaves its port: back off the tank, out to its side, fronts up and backs down. */
    private static Vector3f out(int i) {
        return new Vector3f(side(i) * 0.5f, i < 2 ? 0.4f : -0.3f, 0.8f).normalize();
    }

    /** Where slot i's tip hangs with nothing to hold, rising and falling with the breath. */
    private static Vector3f rest(int i, float time) {
        return port(i).add(side(i) * 0.3f, (i < 2 ? 0.1f : -0.25f) + 0.04f * (float) ActuatorPose.breathe(time + i * 17.5f),
                0.35f);
    }

    private static int side(int i) {
        return (i & 1) == 0 ? -1 : 1;
    }

    private static Vector3f toTank(Matrix4f toTank, Space space, Vec3 world) {
        Vec3 c = space.camera();
        return toTank.transformPosition((float) (world.x - c.x), (float) (world.y - c.y), (float) (world.z - c.z),
                new Vector3f());
    }

    /** A free tip's world position, trailing its rest point on a spring; it snaps after a gap in time or a long jump. */
    private static Vec3 trail(RigVisuals.Slot s, Vec3 goal, float time) {
        float dt = time - s.trailTime;
        s.trailTime = time;
        if (s.trailAt == null || !(dt >= 0 && dt < 10) || s.trailAt.distanceToSqr(goal) > 16) {
            s.trailV.zero();
            return s.trailAt = goal;
        }
        // Worked relative to the goal, so the floats stay small far from the origin.
        Vector3f x = s.trailAt.subtract(goal).toVector3f();
        TentacleMath.spring(x, s.trailV, new Vector3f(), TRAIL_TICKS, dt);
        return s.trailAt = goal.add(x.x, x.y, x.z);
    }

    /** Draws the four tentacles in tank space; returns where each tip was drawn. */
    private static Vector3f[] draw(PoseStack ps, VertexConsumer vc, Sprites sp, @Nullable Level level,
                                   Vector3f[] free, Vector3f[] tips, Vector3f[] normals, float[] attach,
                                   float deploy, Space space, Vector3f up, Vector3f east) {
        int lod = Mth.clamp(space.lod(), 0, 2);
        float grow = (float) ActuatorPose.smooth(deploy);
        Vector3f[] drawn = new Vector3f[4];
        for (int i = 0; i < 4; i++) {
            Vector3f port = port(i);
            // An anchor holds its tip by its attach share; the rest of the way it hangs free.
            float k = tips[i] == null || normals[i] == null ? 0 : Mth.clamp(attach[i], 0, 1);
            Vector3f tip = k > 0 ? new Vector3f(free[i]).lerp(tips[i], k) : new Vector3f(free[i]);
            Vector3f n = k > 0 ? new Vector3f(UP).lerp(normals[i], k) : new Vector3f(UP);
            n = n.lengthSquared() < 1e-6f ? new Vector3f(normals[i]) : n.normalize();
            drawn[i] = new Vector3f(port).lerp(tip, grow);
            tentacle(ps, vc, sp, level, port, out(i), tip, n, k, grow, lod, space, up, east);
        }
        return drawn;
    }

    /** One tentacle from its port to its tip, the whole shape grown out of the port by grow. */
    private static void tentacle(PoseStack ps, VertexConsumer vc, Sprites sp, @Nullable Level level, Vector3f port,
                                 Vector3f out, Vector3f tip, Vector3f n, float attach, float grow, int lod,
                                 Space space, Vector3f up, Vector3f east) {
        if (tip.distanceSquared(port) < 1e-6f || grow <= 0) return;
        // The knee: the middle of the arc from port to tip, bowed off both ends and kept off the body.
        Vec3 arc = TentacleMath.arc(new Vec3(port), new Vec3(tip), BODY, new Vec3(out), new Vec3(n), 0.5);
        Vector3f knee = new Vector3f(port).lerp(arc.toVector3f(), grow);
        Vector3f end = new Vector3f(port).lerp(tip, grow);
        Vector3f side = TentacleMath.pole(out, UP, EAST, new Vector3f(0, 0, 1));
        TentacleSpline.Ring[] rings = TentacleSpline.sample(port, knee, end, out, new Vector3f(n).negate(), side,
                RINGS[lod]);
        int last = rings.length - 1;
        int[] light = new int[rings.length];
        for (int r = 0; r <= last; r++) light[r] = space.light(level, rings[r].c(), r > 0 ? rings[r - 1].c() : null);

        float total = Math.max(1e-4f, rings[last].along());
        for (int r = 0; r < last; r++) {
            TentacleSpline.Ring a = rings[r];
            Vector3f d = new Vector3f(rings[r + 1].c()).sub(a.c());
            float len = d.length() / PX;
            if (len < 1e-4f) continue;
            float w = Mth.lerp(a.along() / total, ROOT_R, TIP_R);
            Lit lit = new Lit(light[r], light[r + 1], 0, len);
            frame(ps, a.c(), d, a.x());
            // Each piece runs half a width on past the next ring, closing the seam where the tube bends;
            // the upper leg wears the sleeve, the lower the rod.
            box(ps.last(), vc, a.seg() < 1 ? sp.sleeve() : sp.rod(), lit, space, -w, w, 0, len + w * 0.5f, -w, w,
                    Mode.TUBE);
            if (lod < 1 && r > 0) {
                float c = w + 0.25f;
                box(ps.last(), vc, sp.collar(), lit, space, -c, c, -0.3f, 0.3f, -c, c, Mode.BAND);
            }
            ps.popPose();
        }
        if (lod > 1) return;
        frame(ps, port, out, rings[0].x());
        box(ps.last(), vc, sp.hub(), Lit.flat(light[0]), space,
                -PORT_HUB, PORT_HUB, -PORT_HUB, PORT_HUB, -PORT_HUB, PORT_HUB, Mode.BLOCK);
        if (lod < 1) {
            decalX(ps.last(), vc, sp.cog(), light[0], space, PORT_HUB + 0.05f, PORT_HUB * 2.2f);
            decalX(ps.last(), vc, sp.cog(), light[0], space, -PORT_HUB - 0.05f, PORT_HUB * 2.2f);
        }
        ps.popPose();
        if (attach <= 0) return;
        // The foot pad lies on the gripped face, squared to the world rather than to the tube.
        Vector3f padX = TentacleMath.padSide(n, up, east);
        frame(ps, end, n, padX != null ? padX : rings[last].x());
        float p = PAD * attach * grow;
        box(ps.last(), vc, sp.hub(), Lit.flat(light[last]), space, -p, p, 0, 0.5f, -p, p, Mode.BLOCK);
        ps.popPose();
    }

    /**
     * A box in sixteenths of a block, y along the framed axis. In first person the part of its
     * axis within EYE_CLEAR of the eye is cut away, and the whole box when nothing is left.
     */
    public static void box(PoseStack.Pose pose, VertexConsumer vc, TextureAtlasSprite sprite, Lit lit, Space space,
                           float x0, float x1, float y0, float y1, float z0, float z1, Mode mode) {
        if (space.firstPerson()) {
            float cx = (x0 + x1) * 0.5f * PX, cz = (z0 + z1) * 0.5f * PX;
            float[] keep = TentacleMath.outsideSphere(pose.pose().transformPosition(cx, y0 * PX, cz, new Vector3f()),
                    pose.pose().transformPosition(cx, y1 * PX, cz, new Vector3f()), EYE_CLEAR);
            if (keep == null) return;
            float from = Mth.lerp(keep[0], y0, y1);
            y1 = Mth.lerp(keep[1], y0, y1);
            y0 = from;
        }
        float[] xs = {x0, x1}, ys = {y0, y1}, zs = {z0, z1};
        // How much of the sprite each axis spans: all of it on a BLOCK face and along the long axis
        // (y for SLEEVE and TUBE, x for AXLE), else one texel per sixteenth.
        float sx = span(mode, mode == Mode.AXLE, x1 - x0);
        float sy = span(mode, mode == Mode.SLEEVE || mode == Mode.TUBE, y1 - y0);
        float sz = span(mode, false, z1 - z0);
        for (int f = 0; f < 6; f++) {
            float[] n = NORMALS[f];
            for (int c : FACES[f]) {
                int bx = c & 1, by = c >> 1 & 1, bz = c >> 2 & 1;
                // The ends take x and z; the sides run across in x or z and along in y.
                float u = n[1] != 0 || n[2] != 0 ? bx * sx : bz * sz;
                float v = n[1] != 0 ? bz * sz : by * sy;
                vertex(pose, vc, sprite, xs[bx], ys[by], zs[bz], u, v, lit.at(ys[by]), n);
            }
        }
    }

    /** A square decal of the given size in the plane x (sixteenths), facing out along the sign of x. */
    public static void decalX(PoseStack.Pose pose, VertexConsumer vc, TextureAtlasSprite sprite, int light, Space space,
                              float x, float size) {
        Vector3f c = pose.pose().transformPosition(x * PX, 0, 0, new Vector3f());
        if (space.firstPerson() && TentacleMath.outsideSphere(c, c, EYE_CLEAR) == null) return;
        float h = size / 2;
        boolean east = x >= 0;
        float[] n = {east ? 1 : -1, 0, 0};
        for (int k = 0; k < 4; k++) {
            // Wound counter-clockwise seen from the side it faces: y and z swap roles on the west side.
            float a = k == 1 || k == 2 ? h : -h, b = k >= 2 ? h : -h;
            float y = east ? a : b, z = east ? b : a;
            vertex(pose, vc, sprite, x, y, z, (z + h) / size, 1 - (y + h) / size, light, n);
        }
    }

    private static float span(Mode mode, boolean along, float size) {
        return mode == Mode.BLOCK || along ? 1 : Math.min(1, Math.abs(size) / 16);
    }

    private static void vertex(PoseStack.Pose pose, VertexConsumer vc, TextureAtlasSprite sprite, float x, float y,
                               float z, float u, float v, int light, float[] n) {
        vc.addVertex(pose, x * PX, y * PX, z * PX).setColor(255, 255, 255, 255)
                .setUv(sprite.getU(u), sprite.getV(v)).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light)
                .setNormal(pose, n[0], n[1], n[2]);
    }
}
