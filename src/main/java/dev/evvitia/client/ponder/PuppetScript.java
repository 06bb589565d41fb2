package dev.evvitia.client.ponder;

import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import java.util.List;

import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.instruction.FadeIntoSceneInstruction;
import net.createmod.ponder.foundation.instruction.PonderInstruction;
import net.createmod.ponder.foundation.instruction.TickingInstruction;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/**
 * Keyframes a {@link RigPuppetElement} through a scene.
 */
final class PuppetScript {

    /** An axis-aligned plane the puppet may grip, in scene coordinates. */
    record Face(Vec3 min, Vec3 max, Vec3 normal) {
        /**
         * Pulls a point onto the face, kept 0.2 inside each edge so a grip never sits on a corner.
         * On FLOOR, (8, 5, -1) projects to (6.8, 1, 0.2).
         */
        Vec3 project(Vec3 p) {
            double in = 0.2;
            return new Vec3(
                    clamp(p.x, min.x, max.x, in),
                    clamp(p.y, min.y, max.y, in),
                    clamp(p.z, min.z, max.z, in));
        }

        private static double clamp(double v, double lo, double hi, double in) {
            // A flat axis (extent under 1e-6) keeps its single coordinate; the inset would
            // otherwise push lo + 0.2 past hi - 0.2.
            if (hi - lo < 1e-6) return lo;
            return Math.max(lo + in, Math.min(hi - in, v));
        }
    }

    /**
     * Face is compared by identity in gait, so a Target must carry the same Face instance the
     * caller passed.
     */
    private record Target(Vec3 point, Face face) {}

    /** Ticks a gait step takes. */
    private static final int STEP = 5;
    /** Distance a target may drift from its grip before the arm steps. */
    private static final double STRIDE = 0.9;

    private final CreateSceneBuilder scene;
    private final RigPuppetElement puppet;
    private final double reach;
    private final float yaw;

    /** Body position at the current script time; advances as keyframes are queued. */
    private Vec3 body;

    /** Each slot's grip and face, and the script time at which its step ends. */
    private final Vec3[] grip = new Vec3[4];
    /**
     * Slot order: 0 and 1 are upper, 2 and 3 lower, even slots left. Slot i and 3 - i are diagonal
     * partners.
     */
    private final Face[] gripFace = new Face[4];
    private final int[] stepEnd = new int[4];
    /**
     * Script time in ticks, advanced only by idle; stepEnd compares against it.
     */
    private int time;

    PuppetScript(CreateSceneBuilder scene, RigPuppetElement puppet, Vec3 body, float yaw, double reach) {
        this.scene = scene;
        this.puppet = puppet;
        this.body = body;
        this.yaw = yaw;
        this.reach = reach;
    }

    /**
     * Fading in does not advance time, so callers idle afterwards.
     */
    void show(int ticks) { scene.addInstruction(new FadeIn(ticks, puppet)); }

    void idle(int ticks) { scene.idle(ticks); time += ticks; }

    /**
     * Activates the rig: the arms grip the nearest of {@code faces} around the raised body position,
     * then the body rises by {@code height}.
     */
    void activate(double height, List<Face> faces) {
        // Targets are chosen from the raised position so the arms reach for where the body will
        // be, then body is restored so move starts from the real position.
        scene.addInstruction(PonderInstruction.simple(s -> puppet.active = true));
        Vec3 up = body.add(0, height, 0);
        Vec3 keep = body;
        body = up;
        for (int i = 0; i < 4; i++) {
            Target t = target(i, faces, Vec3.ZERO);
            // A slot with no face within reach stays ungripped; gait retries it on later segments.
            if (t != null) grip(i, t, 8);
        }
        body = keep;
        idle(6);
        move(up, 12, faces);
    }

    void stow() {
        for (int i = 0; i < 4; i++) {
            int slot = i;
            // Cleared here as well as in the element, so a later activate or gait starts with
            // every slot needing a grip.
            grip[i] = null;
            gripFace[i] = null;
            scene.addInstruction(PonderInstruction.simple(s -> puppet.slots[slot].set(null, null, 8)));
        }
        scene.addInstruction(PonderInstruction.simple(s -> puppet.active = false));
    }

    /**
     * Travels to {@code to} over {@code ticks} in two-tick segments, stepping arms along the way.
     */
    void move(Vec3 to, int ticks, List<Face> faces) {
        Vec3 from = body;
        Vec3 dir = to.subtract(from);
        // A zero-length move gives no lean instead of a NaN from normalising a zero vector.
        dir = dir.lengthSqr() < 1e-6 ? Vec3.ZERO : dir.normalize();
        for (int k = 0; k < ticks; k += 2) {
            // The last segment is one tick when ticks is odd; with ticks = 0 the loop never runs
            // and nothing is queued.
            int d = Math.min(2, ticks - k);
            // Positions are interpolated from the start, not chained, so segments land exactly on
            // to.
            Vec3 next = from.lerp(to, (k + d) / (double) ticks);
            scene.addInstruction(new Move(puppet, next, d));
            // body and the gait run before idle, so a step started here ends STEP ticks after this
            // segment begins.
            body = next;
            gait(faces, dir);
            idle(d);
        }
    }

    private void grip(int slot, Target t, int ticks) {
        grip[slot] = t.point;
        gripFace[slot] = t.face;
        // A slot counts as stepping until time reaches stepEnd; gait skips it until then.
        stepEnd[slot] = time + ticks;
        Vec3 p = t.point, n = t.face.normal;
        scene.addInstruction(PonderInstruction.simple(s -> puppet.slots[slot].set(p, n, ticks)));
    }

    /**
     * Grip reach is measured from one block above the body position.
     */
    private Vec3 centre() { return body.add(0, 1.0, 0); }

    /**
     * Steps arms whose grips are out of reach or too far from their targets.
     *
     * <p>At most two arms step at once, the second only as the diagonal partner of one already
     * stepping, and only while at least two other arms are planted.</p>
     */
    private void gait(List<Face> faces, Vec3 dir) {
        int stepping = 0;
        // Counted once before the loop and incremented as steps start, so the cap of two holds
        // within one call.
        for (int i = 0; i < 4; i++) if (stepEnd[i] > time) stepping++;
        Vec3 c = centre();
        for (int i = 0; i < 4; i++) {
            if (stepEnd[i] > time) continue;
            Target t = target(i, faces, dir);
            if (t == null) continue;
            boolean need = grip[i] == null
                    || grip[i].distanceTo(c) > reach
                    || grip[i].distanceTo(t.point) > STRIDE
                    || (gripFace[i] != t.face && grip[i].distanceTo(t.point) > 0.4);
            if (!need) continue;
            int planted = 0;
            // Counts other arms that hold a grip and are not mid-step.
            for (int j = 0; j < 4; j++) if (j != i && grip[j] != null && stepEnd[j] <= time) planted++;
            if (stepping >= 2 || planted < 2) continue;
            // A second step is allowed only if slot 3 - i, the diagonal partner, is the one
            // already stepping.
            if (stepping == 1 && stepEnd[3 - i] <= time) continue;
            grip(i, t, STEP);
            stepping++;
        }
    }

    /**
     * The reachable face point nearest the slot's place around the body: to its side, ahead for the
     * upper arms and behind for the lower ones, leaned along the direction of travel.
     */
    private Target target(int slot, List<Face> faces, Vec3 dir) {
        double r = Math.toRadians(yaw);
        // f is forward for the yaw and l its sideways axis; at yaw -90, f = (1, 0, 0) and l = (0,
        // 0, -1).
        Vec3 f = new Vec3(-Math.sin(r), 0, Math.cos(r));
        Vec3 l = new Vec3(Math.cos(r), 0, Math.sin(r));
        boolean left = slot % 2 == 0;
        boolean upper = slot < 2;
        Vec3 c = centre();
        Vec3 want = c
                .add(l.scale(left ? 0.9 : -0.9))
                .add(f.scale(upper ? 0.7 : -0.5))
                .add(0, upper ? 0.7 : -1.3, 0)
                .add(dir.scale(0.6));
        Target best = null;
        double bestD = Double.MAX_VALUE;
        for (Face face : faces) {
            Vec3 p = face.project(want);
            // Faces whose projected point is beyond reach are ignored; null means no face
            // qualifies.
            if (p.distanceTo(c) > reach) continue;
            double d = p.distanceTo(want);
            if (d < bestD) { bestD = d; best = new Target(p, face); }
        }
        return best;
    }

    /** Fades the puppet into the scene, restarting it first. */
    private static final class FadeIn extends FadeIntoSceneInstruction<RigPuppetElement> {
        FadeIn(int ticks, RigPuppetElement element) {
            super(ticks, Direction.DOWN, element);
        }

        @Override
        protected Class<RigPuppetElement> getElementClass() { return RigPuppetElement.class; }

        @Override
        protected void firstTick(PonderScene scene) {
            element.restart();
            super.firstTick(scene);
        }
    }

    /** Moves the puppet linearly from its position at the first tick to {@code to}. */
    private static final class Move extends TickingInstruction {
        private final RigPuppetElement puppet;
        private final Vec3 to;
        private Vec3 from;

        Move(RigPuppetElement puppet, Vec3 to, int ticks) {
            // Not blocking; PuppetScript.move follows each Move with an idle of the same length.
            super(false, ticks);
            this.puppet = puppet;
            this.to = to;
        }

        @Override
        protected void firstTick(PonderScene scene) {
            super.firstTick(scene);
            // The start is read when the instruction runs, not when it is queued, so it follows
            // wherever the previous Move left the puppet.
            from = puppet.pos;
        }

        @Override
        public void tick(PonderScene scene) {
            super.tick(scene);
            // Reaches 1 on the last tick, ending exactly at to.
            double t = 1 - remainingTicks / (double) totalTicks;
            puppet.pos = from.lerp(to, t);
        }
    }
}
