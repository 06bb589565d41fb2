/*
 * Animates and draws the rig's two actuator arms on the client, one per hand. Each client tick,
 * onClientTick runs tick() for every player, which reads rig state, the server's hold state,
 * swings, item use and targets into a per-player Anim holding two Arm records. At draw time draw()
 * builds a Body, lets update() ease each arm's levels toward their goals by the elapsed time, and
 * lets aim() layer the active behaviours into one Aim per arm. The arm chain is then solved around
 * blocks, moved into tank space and drawn as boxes with a gripper and any carried item.
 * First-person arms are drawn at most once per frame, from beforeHands or onRenderHand, and the
 * public queries expose the state that tick and draw store.
 */
package dev.evvitia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.logging.LogUtils;
import com.mojang.math.Axis;
import com.simibubi.create.content.equipment.armor.BacktankUtil;

import dev.evvitia.compat.Frame;
import dev.evvitia.compat.Pose;
import dev.evvitia.compat.ShipFrames;
import dev.evvitia.network.ActuatorStatePacket;
import dev.evvitia.rig.ActuatorReach;
import dev.evvitia.rig.Actuators;
import dev.evvitia.rig.FarUse;
import dev.evvitia.rig.HoldArm;
import dev.evvitia.rig.OwnHand;
import dev.evvitia.rig.RigAir;
import dev.evvitia.rig.RigSide;
import dev.evvitia.rig.RigTier;
import dev.evvitia.rig.TentacleRigItem;
import dev.evvitia.rig.WornRig;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.slf4j.Logger;

/**
 * Animates and draws the actuator arms, one per hand, reaching from each shoulder toward
 * what the player is using, breaking, holding or pointing at.
 */
@EventBusSubscriber(modid = "evvitia", value = Dist.CLIENT)
public final class ActuatorRenderer {
    private ActuatorRenderer() {}

    /**
     * Per-player animation state keyed by entity id. Entries are created in onClientTick for every
     * player in the level, dropped once their id no longer resolves to a Player, and all cleared
     * when there is no level.
     */
    private static final Int2ObjectMap<Anim> ANIMS = new Int2ObjectOpenHashMap<>();
    /**
     * Gripper openings passed as Aim.open; gripper() clamps them to 0..1 and spreads the fingers
     * by -6 + 46 * open degrees, so GRAB_OPEN 0.75 gives 28.5 degrees.
     */
    private static final float GRAB_OPEN = 0.75F;
    private static final float REACH_OPEN = 0.7F;
    private static final float POINT_OPEN = 0.55F;
    private static final float THROW_OPEN = 1.0F;
    private static final float LIMP_OPEN = 0.35F;
    private static final float CARRY_OPEN = 0.12F;
    private static final float EMPTY_OPEN = 0.5F;
    /**
     * Distances in blocks from the shoulder, used as the reach length in toward().
     */
    private static final double POINT_DISTANCE = 1.1;
    private static final double THROW_DISTANCE = 1.6;
    private static final double GLANCE_DISTANCE = 0.75;
    private static final double REACH_LIFT = 0.45;
    /**
     * Straightness values carried in Aim.straight and handed to ActuatorPose.segment, together
     * with the shoulder-to-wrist distance, to size the chain's segments.
     */
    private static final double POINT_STRAIGHT = 0.85;
    private static final double FAR_STRAIGHT = 0.88;
    private static final double HOLD_STRAIGHT = 0.9;
    private static final double HEAVY_STRAIGHT = 0.8;
    private static final double THROW_STRAIGHT = 0.97;
    private static final double LIMP_STRAIGHT = 0.88;
    private static final double CARRY_STRAIGHT = 0.8;
    private static final double FOLD_STRAIGHT = 0.5;
    private static final double FURL_STRAIGHT = 0.55;
    private static final float CARRY_PITCH = 50.0F;
    /**
     * In first person, act() scales items from 0.6 for a target 1.2 blocks from the eye to 1.6 at
     * 6 blocks; a target 3.6 blocks away gives the fraction (3.6 - 1.2) / 4.8 = 0.5 before
     * smoothing.
     */
    private static final double HAND_ITEM_SCALE = 0.6;
    private static final double FAR_ITEM_SCALE = 1.6;
    private static final double NEAR_TIP = 1.2;
    private static final double FAR_TIP = 6.0;
    /**
     * Hysteresis for moving a first-person arm into the world pass: it leaves the hand pass past
     * 1.9 blocks and only comes back under 1.6, so a tip at 1.7 stays in whichever pass it already
     * has.
     */
    private static final double WORLD_PASS_OUT = 1.9;
    private static final double WORLD_PASS_IN = 1.6;
    private static final double REST_LEVEL = 0.05;
    private static final double HAND_FOV = 70.0;
    /**
     * An arm keeps acting for up to 4 ticks after the last tick it was seen swinging.
     */
    private static final int LINGER_TICKS = 4;
    private static final double AIR_DISTANCE = 1.9;
    private static final Logger LOG = LogUtils.getLogger();
    /**
     * Time in milliseconds of the last dropped-target warning, used by resolve to log at most once
     * a second.
     */
    private static long lastTargetLog;
    /**
     * Both the margin kept short of a wall hit and the smallest fraction of its length that room()
     * lets an arm shrink to.
     */
    private static final double ROOM = 0.15;
    /**
     * Idle lean is min(0.3, 0.4 / max(0.5, distance)): a far point 2 blocks away gives 0.2, and
     * anything nearer than about 1.33 blocks is capped at 0.3.
     */
    private static final double PRE_AIM = 0.3;
    private static final double PRE_AIM_BLOCKS = 0.4;
    /**
     * Glance search radius in blocks; a glance lasts 45 ticks, and the same mob may restart one
     * only after 400 ticks; hisses are spaced at least 16 ticks apart.
     */
    private static final double GLANCE_RANGE = 6.0;
    private static final int GLANCE_TICKS = 10;
    private static final int HISS_TICKS = 16;
    private static final int GLANCE_LENGTH = 45;
    private static final int GLANCE_AGAIN = 400;
    /**
     * Drawing sizes in box units, which drawArm converts with a factor of 0.0625 per block. The
     * three-entry arrays are indexed by segment and JOINT_HUB by inner joint, which sizes them for
     * three segments and two inner joints.
     */
    private static final float ROOT_HUB = 1.4F;
    private static final float WRIST_HUB = 0.95F;
    private static final float[] JOINT_HUB = {1.15F, 1.05F};
    private static final float[] SLEEVE = {1.0F, 0.85F, 0.72F};
    private static final float[] COLLAR = {1.3F, 1.12F, 0.95F};
    private static final float[] ROD = {0.66F, 0.56F, 0.48F};
    private static final float SLEEVE_MAX = 0.42F;
    private static final float TUBE_MAX = 0.7F;
    private static final float PALM = 1.15F;
    private static final float PALM_LEN = 1.7F;
    private static final float HINGE_R = 0.75F;
    private static final float FINGER_HW = 0.4F;
    private static final float PROX = 2.4F;
    private static final float DIST = 1.9F;
    private static final float NEAR_EYE = 0.25F;
    private static final InteractionHand[] HANDS = InteractionHand.values();
    /**
     * Whether the last key press on each hand was a use, index 0 for the main hand. Set by a use
     * press, and cleared for the main hand by an attack press; tick reads it when a swing starts.
     */
    private static final boolean[] USED = new boolean[2];
    /**
     * Frame counter bumped on every RenderFrameEvent.Pre; handFrame stores the frame whose
     * first-person arms were already drawn, so beforeHands and onRenderHand never both draw in one
     * frame.
     */
    private static long frame;
    private static long handFrame = -1L;
    /**
     * Count of first-person hand arms whose gripper was drawn, index 0 for the main hand; only
     * ever incremented.
     */
    public static final int[] HAND_DRAWS = new int[2];
    /**
     * The last first-person chain per hand, index 0 for the main hand, written by draw.
     */
    public static final Seen[] SEEN = new Seen[2];

    /**
     * Joints and grip in world space; rest is true when the carry, act, hold and point levels are
     * all under 0.05, and world is true when the arm was drawn in the world pass.
     */
    public record Seen(Vec3[] joints, Vec3 tip, boolean rest, boolean world) {}

    /** Which arms a draw covers: all of them, only those drawn in world space, or only those on the first-person hand. */
    enum Pass { ALL, WORLD, HAND }

    // The working state of one arm: what it is doing this tick, its eased levels and its current aim.
    static final class Arm {
        /**
         * -1 for the left shoulder, 1 for the right; Anim keeps the left arm at index 0.
         */
        final int side;
        /**
         * Per-tick flags written by tick(): hand means the rig stands in for the hand, carries
         * means it also holds that hand's item, acting means it works at a target.
         */
        boolean main, hand, carries, empty, acting, attack, strike, dual, loop, using, pointing, holding, world;
        Item item;
        UseAnim useAnim = UseAnim.NONE;
        float used;
        double lean;
        int swingStart, lastSwing, equipTick;
        Target target;
        /**
         * goal and face come from the resolved target, to is the nudged point near it, at is the
         * eased point the arm actually tracks, and lastHold keeps the last known hold point.
         */
        Vec3 goal, face, n, to, at, pointAt, lastHold, farFrom;
        Vec3[] probe;
        /**
         * Eased levels from 0 to 1, chased toward the tick flags by update() and used as blend
         * weights in aim().
         */
        double carry, bare, act, use, point, hold, glance, tipDistance;
        double bend, bendGoal, room = 1, roomGoal = 1;
        /**
         * Set to the tick whose elbow bend was last solved; starting at MIN_VALUE / 2 keeps tick
         * differences from overflowing.
         */
        int bendTick = Integer.MIN_VALUE / 2;

        /**
         * Tick stamps start at MIN_VALUE / 2, so "tickCount - swingStart < 6" is false on the
         * first swing and the subtraction cannot overflow.
         */
        Arm(int side) { this.side = side; swingStart = lastSwing = equipTick = Integer.MIN_VALUE / 2; }

        /**
         * Called while the rig is not fitted. It resets flags, levels and aims, but keeps side,
         * the item and the tick stamps, so no equip dip plays merely because the rig comes back.
         */
        void clear() {
            world = holding = pointing = using = loop = dual = strike = attack = acting
                    = empty = carries = hand = false;
            glance = hold = point = use = act = bare = carry = lean = 0;
            n = face = farFrom = lastHold = pointAt = at = to = goal = null;
            target = null;
            probe = null;
            bendGoal = bend = 0;
            roomGoal = room = 1;
        }
    }

    /**
     * One arm's posture: the grip, item axis, edge and palm directions, bulge, straightness,
     * gripper opening, how far the hand follows the grip, and item scale. Aims blend
     * component-wise.
     */
    record Aim(Vec3 grip, Vec3 axis, Vec3 edge, Vec3 palm, Vec3 bulge, double straight, float open,
               double held, double scale) {
        /**
         * Endpoints return an existing Aim without allocating; otherwise every field is
         * interpolated, for example straight 0.8 toward 0.9 at k = 0.25 gives 0.825. Vectors are
         * not renormalised, so blending opposite directions shortens them.
         */
        Aim blend(Aim o, double k) {
            if (k <= 0) return this;
            if (k >= 1) return o;
            return new Aim(grip.lerp(o.grip, k), axis.lerp(o.axis, k), edge.lerp(o.edge, k),
                    palm.lerp(o.palm, k), bulge.lerp(o.bulge, k), Mth.lerp(k, straight, o.straight),
                    (float) Mth.lerp(k, open, o.open), Mth.lerp(k, held, o.held), Mth.lerp(k, scale, o.scale));
        }

        Aim withOpen(float o) { return new Aim(grip, axis, edge, palm, bulge, straight, o, held, scale); }

        Aim withGrip(Vec3 g) { return new Aim(g, axis, edge, palm, bulge, straight, open, held, scale); }

        /** Re-aim along a corrected axis, the palm made square to the new one. */
        Aim withAxis(Vec3 a) {
            // An identical axis means itemClear found nothing to tilt, and the Aim is kept.
            // Otherwise the palm loses its component along the new axis: palm (1,0,0) with axis
            // (0.6,0.8,0) becomes (0.64,-0.48,0), normalised to (0.8,-0.6,0). A palm parallel to
            // the axis is kept as it was.
            if (a == axis) return this;
            Vec3 e = palm.subtract(a.scale(palm.dot(a)));
            return new Aim(grip, a, edge, e.lengthSqr() < 1e-6 ? palm : e.normalize(), bulge,
                    straight, open, held, scale);
        }
    }

    // One arm in tank space, ready to draw.
    private record Drawn(Vector3f[] j, Vector3f hinge, float open, int side, Vector3f dir,
                         Vector3f axis, Vector3f edge, float scale) {
        Vector3f wrist() { return j[j.length - 1]; }
    }

    /**
     * Null when the player has no entry yet.
     */
    static Anim anim(Player player) { return ANIMS.get(player.getId()); }

    /** Does the rig stand in for this hand right now? */
    public static boolean standsIn(LivingEntity entity, InteractionHand hand) {
        // arm.hand is set in tick only while the rig is ready, FarUse.extendo is off, and OwnHand
        // does not keep the stack.
        Anim a = entity instanceof Player ? ANIMS.get(entity.getId()) : null;
        return a != null && a.fitted && a.arm(hand).hand;
    }

    /** Is this hand's item carried by its arm right now? */
    public static boolean carries(LivingEntity entity, InteractionHand hand) {
        Anim a = entity instanceof Player ? ANIMS.get(entity.getId()) : null;
        return a != null && a.fitted && a.arm(hand).carries;
    }

    /** Is the swinging hand (main hand if none) one the rig stands in for? */
    public static boolean swings(LivingEntity entity) {
        // A player who is not swinging yet is checked against the main hand.
        return entity instanceof Player player
                && standsIn(player, player.swingingArm != null ? player.swingingArm
                        : InteractionHand.MAIN_HAND);
    }

    /** How far the main arm trails its target while acting, or -1. */
    public static double lag(Player player) {
        // Distance between the eased point the arm tracks and where it is heading this frame; both
        // are set in update.
        Anim a = ANIMS.get(player.getId());
        Arm arm = a == null ? null : a.arm(true);
        return arm != null && arm.acting && arm.at != null && arm.to != null
                ? arm.at.distanceTo(arm.to) : -1;
    }

    /** Distance from the eye to the farther grip, or -1 when no rig is fitted. */
    public static double tipDistance(Player player) {
        // tipDistance is written in draw, so this reports the last drawn frame.
        Anim a = ANIMS.get(player.getId());
        return a != null && a.fitted
                ? Math.max(a.arms[0].tipDistance, a.arms[1].tipDistance) : -1;
    }

    /** Items swung as weapons or tools rather than pressed. */
    private static boolean striker(ItemStack stack) {
        // Used both to choose the strike swing in act() and to give the item the longer 0.62
        // length in itemLength.
        return stack.getItem() instanceof TieredItem || stack.getItem() instanceof TridentItem
                || stack.getItem() instanceof MaceItem;
    }

    /** Starts the throw follow-through on the arms that were holding (the off arm if none). */
    static void thrown(Player player, Vec3 look) {
        // throwArm is indexed by side (left 0, right 1); each hand's arm flicks when the chosen
        // HoldArm uses that hand. A look vector of near zero length falls back to the view
        // direction.
        Anim a = ANIMS.get(player.getId());
        if (a == null) return;
        a.throwStart = player.tickCount;
        a.throwDir = look.lengthSqr() < 1e-6 ? player.getViewVector(1) : look.normalize();
        HoldArm flick = a.hold.holding() ? a.hold : HoldArm.OFF;
        for (InteractionHand h : HANDS) a.throwArm[a.arm(h).side < 0 ? 0 : 1] = flick.uses(h);
    }

    /** Whether the player's bounds, stretched to the arms' reach and any held entity, are in the frustum. */
    public static boolean inView(Player player, Frustum frustum) {
        // The box starts 0.8 wide and 0.6 tall beyond the player's bounds, grows to cover an arm's
        // tracked point once it is acting above 0.05, any last hold point and the held entity, and
        // gets a last 0.5 margin.
        Anim a = ANIMS.get(player.getId());
        if (a == null || !a.fitted) return false;
        AABB box = player.getBoundingBox().inflate(0.8, 0.6, 0.8);
        for (Arm arm : a.arms) {
            if (arm.act > 0.05 && arm.at != null) box = box.minmax(new AABB(arm.at, arm.at));
            if (arm.holding && arm.lastHold != null) {
                box = box.minmax(new AABB(arm.lastHold, arm.lastHold));
            }
        }
        if (a.hold.holding()) {
            Entity t = a.heldId >= 0 ? player.level().getEntity(a.heldId) : null;
            if (t != null) box = box.minmax(t.getBoundingBox());
        }
        return frustum.isVisible(box.inflate(0.5));
    }

    // The world projection's m11; starts at the value for a 70 degree field of view.
    private static float worldM11 = (float) (1 / Math.tan(Math.toRadians(70) / 2));

    static void worldProjection(Matrix4f projection) {
        // Non-finite or non-positive values are ignored, so worldM11 never becomes unusable for
        // the divisions in worldFov.
        if (Float.isFinite(projection.m11()) && projection.m11() > 0) worldM11 = projection.m11();
    }

    /** The vertical field of view of the last recorded world projection. */
    public static double worldFov() {
        // Inverts m11: 2 * atan(1 / 1.428) gives back about 70 degrees.
        return Math.toDegrees(2 * Math.atan(1.0F / worldM11));
    }

    // Scale that maps the 70 degree hand projection onto the world projection.
    private static double handScale() {
        // The ratio of the world's m11 to the 70 degree one: 1 when the world also uses 70
        // degrees, about 0.70 at 90 degrees, where m11 = 1.
        return worldM11 * Math.tan(Math.toRadians(HAND_FOV) / 2);
    }

    /** Is this the local player seen in first person with hands shown? */
    private static boolean handPass(Player player) {
        // Only the camera player in first person, with the GUI shown and not scoping, sleeping or
        // spectating, gets arms on the first-person hand.
        Minecraft mc = Minecraft.getInstance();
        return player == mc.player
                && mc.getCameraEntity() == player && mc.options.getCameraType().isFirstPerson()
                && !mc.options.hideGui && !player.isScoping() && !player.isSleeping()
                && !player.isSpectator();
    }

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        // A missing level drops all state; a paused game freezes it. The new Anim is created
        // already fitted, so tick() sees no fitting transition and plays no unfold for players
        // first seen wearing the rig.
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) { ANIMS.clear(); return; }
        if (mc.isPaused()) return;
        // getEntity yields null for an id that left the level, which also removes the entry.
        ANIMS.int2ObjectEntrySet().removeIf(e -> !(mc.level.getEntity(e.getIntKey()) instanceof Player));
        for (AbstractClientPlayer p : mc.level.players()) {
            tick(mc, p, ANIMS.computeIfAbsent(p.getId(), id -> new Anim(Actuators.fitted(p))));
        }
    }

    @SubscribeEvent
    static void onFrame(RenderFrameEvent.Pre event) {
        frame++;
    }

    // Remembers whether the last key press on a hand was a use, so its next swing is not drawn as an attack.
    @SubscribeEvent
    static void onInteraction(InputEvent.InteractionKeyMappingTriggered event) {
        // An attack press clears only the main-hand flag; a use press sets the flag of the hand it
        // names.
        if (event.isAttack()) USED[0] = false;
        else if (event.isUseItem()) USED[event.getHand() == InteractionHand.MAIN_HAND ? 0 : 1] = true;
    }

    private static void tick(Minecraft mc, AbstractClientPlayer p, Anim a) {
        // flexStart marks the tick the rig becomes fitted, which starts the fold and gripper flex
        // in aim().
        boolean fitted = Actuators.fitted(p);
        if (fitted && !a.fitted) a.flexStart = p.tickCount;
        a.fitted = fitted;
        // Without a rig, arms, hold, glance, ship and the limp and furl levels are reset, so a
        // refit starts from nothing.
        if (!fitted) {
            for (Arm arm : a.arms) arm.clear();
            a.hold = HoldArm.NONE;
            a.glanceId = a.heldId = -1;
            a.ship = null;
            a.furlK = a.limpK = 0;
            return;
        }
        boolean own = p == mc.player;
        boolean ready = Actuators.ready(p);
        boolean extendo = FarUse.extendo(p);
        a.furled = Actuators.furled(p);
        // Limp means not ready and not furled; both drive separate blended poses.
        a.limp = !ready && !a.furled;
        a.rightHanded = p.getMainArm() == HumanoidArm.RIGHT;
        ActuatorClient.State s = ActuatorClient.get(p);
        // The server's hold counts only while the rig is ready; grabStart marks a new grab for the
        // wind-up in aim().
        HoldArm hold = ready && s.holding() ? s.arm() : HoldArm.NONE;
        if (hold.holding() && !a.hold.holding()) a.grabStart = p.tickCount;
        a.hold = hold;
        a.heavy = hold == HoldArm.BOTH;
        a.heldId = hold.holding() ? s.heldId() : -1;
        a.ship = hold.holding() ? s.ship() : null;
        a.shipFace = s.shipFace();
        a.shipTangent = s.shipTangent();
        a.tips[0] = s.left();
        a.tips[1] = s.right();
        a.tipsAt = s.tipsAt();
        a.lowAir = lowAir(p);

        // Look for a nearby mob to glance at every tenth tick.
        if ((p.tickCount + p.getId()) % GLANCE_TICKS == 0) {
            int id = glance(mc, p, a);
            if (id >= 0 && (id != a.glanceId || p.tickCount - a.glanceStart > GLANCE_AGAIN)) {
                a.glanceStart = p.tickCount;
            }
            a.glanceId = id;
        }

        // Only the local player has a crosshair hit; mining needs no open screen, the attack key
        // held and a block under the crosshair.
        HitResult hit = own ? mc.hitResult : null;
        boolean mining = own && mc.screen == null && mc.options.keyAttack.isDown()
                && hit instanceof BlockHitResult b && b.getType() == HitResult.Type.BLOCK;
        Vec3 far = s.farTarget();

        for (InteractionHand h : HANDS) {
            boolean main = h == InteractionHand.MAIN_HAND;
            Arm arm = a.arm(main);
            ItemStack stack = p.getItemInHand(h);
            arm.main = main;
            // carries excludes a holding arm, and empty applies only to the local main hand, where
            // a bare gripper is shown in its place.
            arm.hand = ready && !extendo && !OwnHand.keeps(stack);
            arm.holding = hold.uses(h);
            arm.carries = arm.hand && !stack.isEmpty() && !arm.holding;
            arm.empty = own && main && arm.hand && stack.isEmpty() && !arm.holding;

            // The first item seen only records it; later changes stamp equipTick, which drives the
            // five-tick dip in carry().
            if (stack.getItem() != arm.item) {
                if (arm.item != null) arm.equipTick = p.tickCount;
                arm.item = stack.getItem();
            }

            boolean swinging = p.swinging && p.swingingArm == h;
            // A swing starts when swingTime is still 0 or below; one starting within 6 ticks of
            // the previous start marks the swings as looping.
            if (swinging && p.swingTime <= 0) {      // a swing starts this tick
                // a new swing soon after the last one means the swings are looping
                arm.loop = p.tickCount - arm.swingStart < 6;
                arm.swingStart = p.tickCount;
                // Other players' swings always count as attacks; the local player's count unless
                // the last press on that hand was a use.
                arm.attack = !own || !USED[main ? 0 : 1];
                arm.strike = arm.attack && striker(stack);
                if (own) ActuatorSight.fired(mc.player);
            }
            if (swinging) arm.lastSwing = p.tickCount;
            else arm.loop = false;
            boolean was = arm.acting;
            arm.using = arm.carries && p.isUsingItem() && p.getUsedItemHand() == h
                    && p.getUseItem().getUseAnimation() != UseAnim.NONE;
            // The use animation and tick count are kept so carry() can still show the last use
            // pose while the use level eases out.
            if (arm.using) { arm.useAnim = p.getUseItem().getUseAnimation(); arm.used = p.getTicksUsingItem(); }
            // An arm keeps acting for a few ticks after its last swing.
            arm.acting = arm.hand && !arm.holding && !arm.using
                    && (swinging || main && mining
                            || p.tickCount - arm.lastSwing <= LINGER_TICKS);
            arm.dual = false;

            // Own arms aim at the crosshair hit; other players' arms aim at the server's far
            // target when there is one, otherwise at their own pick.
            if (own && arm.acting && hit != null && hit.getType() != HitResult.Type.MISS) {
                arm.target = Target.of(p.level(), hit);
            }
            // Other players use the server's far target, traced for a block face only when it
            // changes; without one, a fresh pick is taken when the arm starts acting or a new
            // swing starts.
            if (!own && arm.acting) {
                if (far != null) {
                    if (!far.equals(arm.farFrom)) {
                        arm.farFrom = far;
                        BlockHitResult on = surface(p, far);
                        arm.target = on == null
                                ? Target.world(far, null) : Target.of(p.level(), on);
                    }
                } else if (!was || swinging && p.swingTime <= 0) {
                    arm.target = Target.of(p.level(), pick(p));
                    arm.farFrom = null;
                }
            }
            // The target resolved at partial tick 1; a squared distance over 9 means more than
            // three blocks from the eye. hissTick is shared by both arms, so they cannot hiss
            // within 16 ticks of each other.
            Target at = arm.target == null ? null : arm.target.inWorld(p.level(), 1);
            // A hiss when an arm starts reaching for something more than three blocks away.
            if (arm.acting && !was && at != null && at.at().distanceToSqr(p.getEyePosition()) > 9
                    && p.tickCount - a.hissTick >= HISS_TICKS) {
                a.hissTick = p.tickCount;
                RigSounds.hiss(p, 0.05f, 1.7f);
            }
        }
        // A striking main arm brings a dual-wielding off arm along, on the same target.
        Arm mainArm = a.arm(true), offArm = a.arm(false);
        // The off arm joins only while it carries an item, is not using it, and
        // ActuatorClient.dualWield accepts the same hit; it then shares the main arm's target.
        if (mainArm.acting && mainArm.attack && offArm.hand && offArm.carries && !offArm.using
                && ActuatorClient.dualWield(p, own ? hit : pick(p))) {
            offArm.dual = true;
            offArm.acting = true;
            offArm.target = mainArm.target;
        }

        Vec3 cueAt = own ? ActuatorSight.cuePoint() : null;
        Vec3 pre = own ? ActuatorSight.farPoint() : null;
        boolean dualMark = own && ActuatorSight.mark() == ActuatorSight.Mark.DUAL;
        for (InteractionHand h : HANDS) {
            Arm arm = a.arm(h);
            // Pointing needs a cue point from ActuatorSight for this hand and an arm that is
            // neither acting nor using.
            arm.pointing = cueAt != null && ActuatorSight.grabs(h) && arm.hand
                    && !arm.acting && !arm.using;
            if (arm.pointing) arm.pointAt = cueAt;
            // Idle arms lean slightly toward a far point, less the farther it is.
            arm.lean = pre != null && arm.hand && !arm.holding && !arm.using
                    && (arm.main || arm.carries && (dualMark || mainArm.holding))
                    ? Math.min(PRE_AIM, PRE_AIM_BLOCKS / Math.max(0.5, pre.distanceTo(p.getEyePosition())))
                    : 0;
            // Own leaning idle arms target the far point, taking the crosshair's block face as
            // their normal.
            if (own && !arm.acting && arm.lean > 0) arm.target = Target.world(pre, face(hit));
        }
    }

    /** Entity or block under the player's view within pick range; a miss lands 1.9 blocks ahead. */
    private static HitResult pick(Player p) {
        // The block trace runs the full pick range, and the entity search is cut to the distance
        // of the block hit, converted by ShipFrames, so entities behind a block are skipped. A
        // miss becomes a point 1.9 blocks ahead facing UP.
        Vec3 eye = p.getEyePosition();
        Vec3 look = p.getViewVector(1);
        double reach = pickRange(p);

        BlockHitResult block = p.level().clip(new ClipContext(eye, eye.add(look.scale(reach)),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, p));
        Vec3 at = block.getType() == HitResult.Type.MISS ? null
                : ShipFrames.get().worldAt(p.level(), block);
        double range = at == null ? reach : Math.min(reach, at.distanceTo(eye));
        Vec3 end = eye.add(look.scale(range));
        EntityHitResult entity = ProjectileUtil.getEntityHitResult(p, eye, end,
                p.getBoundingBox().expandTowards(look.scale(range)).inflate(1), e -> !e.isSpectator() && e.isPickable(),
                range * range);
        if (entity != null) return entity;
        return block.getType() == HitResult.Type.MISS
                ? BlockHitResult.miss(eye.add(look.scale(AIR_DISTANCE)), Direction.UP, block.getBlockPos())
                : block;
    }

    /** The largest of 3 blocks, the rig's pick range and the player's block and entity interaction ranges. */
    private static double pickRange(Player p) {
        // Even with every range shorter, picks reach at least 3 blocks.
        return Math.max(Math.max(3.0, ActuatorReach.pickRange(TentacleRigItem.reach(p))),
                Math.max(p.blockInteractionRange(), p.entityInteractionRange()));
    }

    /** Fraction of the shoulder-to-grip line that is free of blocks, kept a little short of the hit. */
    private static double room(Level level, Vec3 s, Vec3 grip) {
        // Returns 1 for a very short line, one ActuatorReach.segment refuses, or a shoulder
        // already in a block. A 2-block line hitting a wall at 1.0 gives (1.0 - 0.15) / 2 = 0.425;
        // a hit at 0.2 gives 0.025, raised to the 0.15 floor.
        double len = grip.distanceTo(s);
        if (len < 1e-3 || !ActuatorReach.segment(s, grip, "arm room clip") || solid(level, s)) return 1;
        BlockHitResult hit = level.clip(new ClipContext(s, grip, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, CollisionContext.empty()));
        if (hit.getType() == HitResult.Type.MISS) return 1;
        return Mth.clamp((hit.getLocation().distanceTo(s) - ROOM) / len, ROOM, 1);
    }

    /** The item axis, tilted away from a block it would otherwise reach into. */
    private static Vec3 itemClear(Level level, Vec3 grip, Vec3 axis, double len) {
        // The trace runs 0.2 past the item's length. ActuatorClearance.tilt gets the hit normal
        // and the grip's distance from the hit along it; an unchanged result returns the original,
        // unnormalised axis.
        if (axis.lengthSqr() < 1e-8 || !ActuatorReach.segment(grip, grip.add(axis), "item clearance clip")
                || solid(level, grip)) return axis;
        Vec3 a = axis.normalize();
        BlockHitResult hit = level.clip(new ClipContext(grip, grip.add(a.scale(len + 0.2)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, CollisionContext.empty()));
        if (hit.getType() == HitResult.Type.MISS) return axis;
        Vec3 n = Vec3.atLowerCornerOf(hit.getDirection().getNormal());
        Vec3 t = ActuatorClearance.tilt(a, n, grip.subtract(hit.getLocation()).dot(n), len);
        return t == a ? axis : t;
    }

    /** The outward face normal of a block hit, or null. */
    private static Vec3 face(HitResult hit) {
        // Entity hits and misses have no face.
        return hit instanceof BlockHitResult b && b.getType() == HitResult.Type.BLOCK
                ? Vec3.atLowerCornerOf(b.getDirection().getNormal()) : null;
    }

    /** The block face hit on the way from the eye to a far target (traced slightly past it), or null. */
    private static BlockHitResult surface(Player p, Vec3 target) {
        // The trace is extended by 0.05 of a block past the target so a target lying exactly on a
        // face still registers the hit.
        Vec3 eye = p.getEyePosition();
        Vec3 d = target.subtract(eye);
        double len = d.length();
        if (len < 1e-6 || !ActuatorReach.segment(eye, target, "far target clip")) return null;
        BlockHitResult hit = p.level().clip(new ClipContext(eye, target.add(d.scale(0.05 / len)),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, p));
        return hit.getType() == HitResult.Type.BLOCK ? hit : null;
    }

    /** Steps a point inside a block out along the normal, up to a block, or leaves it. */
    private static Vec3 outside(Level level, Vec3 p, Vec3 n) {
        // Tries 0.2, 0.4 up to 1.0 along the normal and returns the first point clear of
        // collision; when all five are solid, the point stays where it was.
        if (n == null || !solid(level, p)) return p;
        for (int i = 1; i <= 5; i++) {
            Vec3 q = p.add(n.scale(0.2 * i));
            if (!solid(level, q)) return q;
        }
        return p;
    }

    /** Is the point inside a block's collision shape? */
    static boolean solid(Level level, Vec3 p) {
        // Full blocks answer at once; otherwise the point is made block-local and tested against
        // each box of the collision shape.
        BlockPos pos = BlockPos.containing(p);
        BlockState state = level.getBlockState(pos);
        VoxelShape shape = state.getCollisionShape(level, pos);
        if (shape.isEmpty()) return false;
        if (state.isCollisionShapeFullBlock(level, pos)) return true;
        Vec3 local = p.subtract(pos.getX(), pos.getY(), pos.getZ());
        for (AABB box : shape.toAabbs()) if (box.contains(local)) return true;
        return false;
    }

    /** The nearest living mob within range that is not being held, or -1; none while limp, furled or far from the camera. */
    private static int glance(Minecraft mc, Player p, Anim a) {
        // 1024 is 32 blocks squared from the camera. The held entity is excluded so an arm does
        // not glance at what it holds.
        if (a.limp || a.furled || p.distanceToSqr(mc.gameRenderer.getMainCamera().getPosition()) > 1024.0) {
            return -1;
        }
        Mob mob = null;
        double bestD = GLANCE_RANGE * GLANCE_RANGE;
        for (Mob m : p.level().getEntitiesOfClass(Mob.class,
                p.getBoundingBox().inflate(GLANCE_RANGE), e -> e.isAlive() && e.getId() != a.heldId)) {
            double d = m.distanceToSqr(p);
            if (d < bestD) { bestD = d; mob = m; }
        }
        return mob == null ? -1 : mob.getId();
    }

    /** How low the rig's air is, 0 when air is free or there is no tank. */
    private static double lowAir(Player p) {
        // The remaining air fraction is handed to ActuatorPose.lowAir; a missing tank or zero
        // capacity gives 0.
        if (RigAir.free(p)) return 0;
        ItemStack rig = RigAir.worn(p);
        int max = rig.isEmpty() ? 0 : BacktankUtil.maxAir(rig);
        return max <= 0 ? 0 : ActuatorPose.lowAir((double) RigAir.air(p) / max);
    }

    // Eases a level toward its goal, or jumps straight there when snapping.
    private static double chase(double value, double goal, double dt, double rate, boolean fresh) {
        // If ActuatorPose.chase returns 0.3 for this step, a level of 0 heading to 1 moves to 0.3.
        // Within 0.002 of the goal it lands exactly, so levels reach 0 and 1 and the "> 0" tests
        // in aim() turn off.
        if (fresh) return goal;
        double next = value + (goal - value) * ActuatorPose.chase(dt, rate);
        return Math.abs(goal - next) < 0.002 ? goal : next;
    }

    /** Advances the eased levels and aims of both arms to the given time. */
    private static void update(Minecraft mc, Player p, Anim a, Body b, float time, float pt) {
        // dt is in ticks with the partial tick included. Equal times return, so a second draw in
        // the same frame does not ease twice. a.time starts NaN, so the first call gets a NaN dt
        // and snaps, as do negative or 10-tick-plus jumps.
        double dt = time - a.time;
        if (dt == 0) return;
        boolean fresh = !(dt > 0) || !(dt < 10); // first frame or a jump in time: snap instead of easing

        a.time = time;
        boolean own = p == mc.player;
        a.limpK = chase(a.limpK, a.limp ? 1 : 0, dt, ActuatorPose.IDLE_TAU, fresh);
        a.furlK = chase(a.furlK, a.furled ? 1 : 0, dt, ActuatorPose.FURL_TAU, fresh);

        Entity glance = a.glanceId >= 0 ? p.level().getEntity(a.glanceId) : null;
        double range = pickRange(p);
        for (Arm arm : a.arms) {
            // The carry level rises for a carried item, or in first person for the local main
            // hand's bare gripper.
            arm.carry = chase(arm.carry, arm.carries || arm.empty && b.first ? 1 : 0, dt, ActuatorPose.POSE_TAU, fresh);
            arm.bare = chase(arm.bare, arm.carries ? 0 : 1, dt, ActuatorPose.POSE_TAU, fresh);
            arm.use = chase(arm.use, arm.using ? 1 : 0, dt, ActuatorPose.POSE_TAU, fresh);
            arm.point = chase(arm.point, arm.pointing ? 1 : 0, dt, ActuatorPose.POSE_TAU, fresh);
            arm.hold = chase(arm.hold, arm.holding ? 1 : 0, dt, ActuatorPose.POSE_TAU, fresh);
            // Only an idle arm on the mob's side glances at it.
            boolean idle = !arm.carries && !arm.acting && !arm.holding && !arm.pointing;
            boolean looks = glance != null && idle && time - a.glanceStart < GLANCE_LENGTH
                    && glance.position().subtract(p.position()).dot(b.out(arm.side)) > 0;
            arm.glance = chase(arm.glance, looks ? 1 : 0, dt, ActuatorPose.IDLE_TAU, fresh);
            // An acting arm aims fully and an idle one only by its lean; act eases at different
            // rates when rising and falling.
            double goal = arm.acting ? 1 : arm.lean;
            boolean fixing = arm.act < 0.02; // coming out of rest: take the new aim directly
            arm.act = chase(arm.act, goal, dt, goal > arm.act ? ActuatorPose.ACT_TAU : ActuatorPose.BACK_TAU, fresh);
            arm.bend = fresh ? arm.bendGoal : ActuatorClearance.turnToward(arm.bend, arm.bendGoal,
                    ActuatorPose.chase(dt, ActuatorPose.AIM_TAU));
            arm.room = chase(arm.room, arm.roomGoal, dt, ActuatorPose.AIM_TAU, fresh);

            boolean aims = arm.acting || arm.lean > 0;
            // The local player's acting arms follow the crosshair every frame.
            if (own && arm.acting) arm.target = crosshair(mc, p, b);
            Target t = resolve(p, b, arm, range, pt, aims);
            arm.goal = t == null ? null : t.at();
            arm.face = t == null ? null : t.face();
            // A tracked point that is implausibly far from the eye, or more than the pick range
            // from the new aim, is dropped, or jumps straight to the new aim when aiming.
            Vec3 to = t == null ? null : offset(t.at(), a, arm, b);
            // Drop or jump a tracked point that is out of reach or too far from the new aim.
            if (arm.at != null && (!ActuatorReach.plausible(b.eye, arm.at, range)
                    || aims && to != null && arm.at.distanceToSqr(to) > range * range)) {
                arm.at = aims ? to : null;
            }
            // Without a block face the normal faces back toward the viewer.
            Vec3 face = arm.face != null ? arm.face : b.look.scale(-1);
            arm.n = fresh || fixing ? face : ActuatorClearance.turnNormal(arm.n, face, ActuatorPose.chase(dt, ActuatorPose.AIM_TAU));
            arm.to = to;
            if (to != null && aims) {
                // The tracked point eases toward the aim and is pushed out of any block along the
                // normal; it snaps on a fresh update, when coming out of rest, or when there was
                // none.
                arm.at = fresh || fixing || arm.at == null ? to
                        : outside(b.level, arm.at.lerp(to, ActuatorPose.chase(dt, ActuatorPose.AIM_TAU)), arm.n);
            }
            // In first person, far-reaching arms move to the world pass, with hysteresis.
            if (b.first) arm.world = arm.tipDistance > (arm.world ? WORLD_PASS_IN : WORLD_PASS_OUT);
            else arm.world = false;
        }
    }

    /** The crosshair target, or a point 1.9 blocks ahead on a miss. */
    private static Target crosshair(Minecraft mc, Player p, Body b) {
        // A miss or no hit becomes a point 1.9 blocks ahead with no face.
        HitResult hit = mc.hitResult;
        return hit == null || hit.getType() == HitResult.Type.MISS
                ? Target.world(b.eye.add(b.look.scale(AIR_DISTANCE)), null) : Target.of(p.level(), hit);
    }

    /**
     * The arm's target in world space this frame. A target that cannot be resolved or is out
     * of reach is dropped, or, for an aiming arm, replaced by a point ahead of the eye (logging
     * at most once a second when a ship target is lost).
     */
    @Nullable
    private static Target resolve(Player p, Body b, Arm arm, double range, float pt, boolean aims) {
        // A ship target is carried into world space; out of reach or unresolved, it is dropped for
        // an idle arm. For an aiming arm it is replaced, so later frames aim at the point ahead
        // instead of the lost target.
        if (arm.target == null) return null;
        Target t = arm.target.inWorld(b.level, pt);
        if (t != null && ActuatorReach.plausible(b.eye, t.at(), range)) return t;
        if (!aims) return null;
        // Only losses involving a ship, or a ship plot position, are logged; the distance is
        // capped at the largest long before the cast.
        boolean leak = t == null || arm.target.ship() != null
                || ShipFrames.get().isPlot(b.level, BlockPos.containing(arm.target.at()));
        if (leak && System.currentTimeMillis() - lastTargetLog > 1000) {
            lastTargetLog = System.currentTimeMillis();
            LOG.warn("Actuator target of {} dropped: {} ship={} {}", p.getName().getString(), arm.target.at(),
                    arm.target.ship(), t == null ? "has no Ship on this client"
                            : "is " + (long) Math.min(Long.MAX_VALUE, t.at().distanceTo(b.eye))
                                    + " blocks from the eye (max " + (long) (range + 5) + ")");
        }
        arm.target = Target.world(b.eye.add(b.look.scale(AIR_DISTANCE)), null);
        return arm.target;
    }

    // Where the hand actually goes near a target: nudged aside (further when both arms work the
    // same target) and, on a block face, kept on the face unless that lands inside a block.
    private static Vec3 offset(Vec3 at, Anim a, Arm arm, Body b) {
        // In third person a faceless target is pulled back toward the eye by min(0.25, 0.2 *
        // distance): 0.1 at half a block, 0.25 from 1.25 blocks on. Paired arms also step 0.14
        // outward.
        double d = at.distanceTo(b.eye);
        boolean pair = arm.dual || a.arm(!arm.main).dual;
        Vec3 nudge;
        if (!b.first) {
            Vec3 side = pair ? b.out(arm.side).scale(0.14) : Vec3.ZERO;
            nudge = arm.face == null && d >= 1e-6
                    ? side.subtract(at.subtract(b.eye).scale(Math.min(0.25, d * 0.2) / d)) : side;
        } else {
            // First-person nudges grow with distance: at 2 blocks a lone arm moves 0.07 aside,
            // 0.04 down and 0.1 back, and a paired one 0.14 aside.
            double out = pair ? 0.07 : 0.035;
            nudge = b.headRight.scale(arm.side * out * d)
                    .subtract(b.headUp.scale(0.02 * d))
                    .subtract(b.look.scale(Math.min(0.1, d * 0.2)));
        }
        if (arm.face == null) return at.add(nudge);
        // On a face the nudge is applied with ActuatorClearance.onFace; if that lands in a loaded
        // solid block, the nudge is dropped.
        Vec3 on = ActuatorClearance.onFace(at, nudge, arm.face);
        return b.level.isLoaded(BlockPos.containing(on)) && solid(b.level, on)
                ? ActuatorClearance.onFace(at, Vec3.ZERO, arm.face) : on;
    }

    /** Draws the first-person arms once per frame, with the same view sway vanilla gives the hand. */
    public static void beforeHands(float pt, PoseStack ps, MultiBufferSource.BufferSource buffers, LocalPlayer player) {
        // Adds a tenth of the gap between the view rotation and the bobbing rotation as sway, then
        // flushes the buffers so the arms are drawn before anything that follows.
        if (player == null || Minecraft.getInstance().getCameraEntity() != player || handFrame == frame) return;
        handFrame = frame;
        ps.pushPose();
        ps.mulPose(Axis.XP.rotationDegrees((player.getViewXRot(pt) - Mth.lerp(pt, player.xBobO, player.xBob)) * 0.1F));
        ps.mulPose(Axis.YP.rotationDegrees((player.getViewYRot(pt) - Mth.lerp(pt, player.yBobO, player.yBob)) * 0.1F));
        drawHands(ps, buffers, player, pt);
        ps.popPose();
        buffers.endBatch();
    }

    // Draws the arms if not done yet this frame, and hides the vanilla hand the rig stands in for.
    @SubscribeEvent(priority = EventPriority.HIGH, receiveCanceled = true)
    static void onRenderHand(RenderHandEvent event) {
        // Registered at high priority and receiving cancelled events, so the arms are drawn and
        // the vanilla hand hidden even if another listener cancelled first.
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null || Minecraft.getInstance().getCameraEntity() != player) return;
        if (handFrame != frame) {
            handFrame = frame;
            drawHands(event.getPoseStack(), event.getMultiBufferSource(), player, event.getPartialTick());
        }
        if (standsIn(player, event.getHand())) event.setCanceled(true);
    }

    private static void drawHands(PoseStack ps, MultiBufferSource buffers, LocalPlayer player, float pt) {
        // Draws only in the first-person hand pass with a tentacle rig worn.
        if (!handPass(player) || !Actuators.fitted(player)
                || !(WornRig.of(player).item() instanceof TentacleRigItem rig)) return;
        Camera cam = Minecraft.getInstance().gameRenderer.getMainCamera();
        Vec3 c = cam.getPosition();
        // A second tank pose in world space feeds the Space used for lighting and world
        // conversions, while ps gets the hand-space version.
        PoseStack world = new PoseStack();
        TentacleLayer.firstPersonTank(world, player, pt, c);
        // full-bright light, highest detail
        TentacleRenderer.Space space = new TentacleRenderer.Space(new Matrix4f(world.last().pose()), c, true, true,
                LightTexture.FULL_BRIGHT, 0);
        ps.pushPose();
        // Scaling x and y by handScale makes the arms match the world projection; the inverse
        // camera rotation turns the world-oriented tank pose into camera space.
        float k = (float) handScale();
        ps.scale(k, k, 1);
        ps.mulPose(cam.rotation().conjugate(new Quaternionf()));
        TentacleLayer.firstPersonTank(ps, player, pt, c);
        TentacleRenderer.run(() -> draw(ps, buffers, player, rig.tier(), pt, space, Pass.HAND));
        ps.popPose();
    }

    /** Poses and draws the player's arms and carried items for the given pass. */
    static void draw(PoseStack ps, MultiBufferSource buffers, Player player, RigTier tier, float pt,
                     TentacleRenderer.Space space, Pass pass) {
        // With world placement and an Anim, each arm is updated, aimed, fitted around blocks and
        // moved into tank space; otherwise both draw the rest pose straight in tank space.
        if (!Actuators.fitted(player)) return;
        TentacleRenderer.Sprites sp = TentacleRenderer.Sprites.of(TentacleRenderer.Style.of(tier));
        float time = player.tickCount + pt;
        Anim a = ANIMS.get(player.getId());
        Drawn[] arms = new Drawn[2];
        boolean hands = space.firstPerson() && handPass(player);
        if (space.world() && a != null) {
            Matrix4f toTank = new Matrix4f(space.toCamera()).invert();
            Body b = Body.of(player, space, pt);
            update(Minecraft.getInstance(), player, a, b, time, pt);
            for (int i = 0; i < 2; i++) {
                Arm arm = a.arms[i];
                boolean inHand = hands && !arm.world;
                // WORLD and HAND passes each skip the other's arms; ALL draws both.
                if (pass == Pass.HAND && !inHand || pass == Pass.WORLD && inHand) continue;
                Vec3 s = b.shoulder(arm.side);
                Aim aim = aim(arm, a, player, b, space, time, pt);
                // Measured before any shortening against walls, so the pass choice in update()
                // uses the unshortened reach.
                arm.tipDistance = aim.grip().distanceTo(b.eye);
                // Clearance is solved for world arms always, and for hand arms only while acting;
                // idle hand arms get a bend goal of 0.
                boolean clear = !inHand || arm.act > 0.05;
                ItemStack stack = arm.carries
                        ? player.getItemInHand(arm.main ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND)
                        : ItemStack.EMPTY;
                if (!inHand) {
                    // In the world the arm is shortened before walls and the item tilted off them.
                    if (arm.bendTick != player.tickCount) {
                        arm.roomGoal = arm.acting ? 1 : room(player.level(), s, aim.grip());
                    }
                    if (arm.room < 1) aim = aim.withGrip(s.add(aim.grip().subtract(s).scale(arm.room)));
                    if (!arm.acting && !stack.isEmpty()) {
                        aim = aim.withAxis(itemClear(player.level(), aim.grip(), aim.axis(), itemLength(stack, aim)));
                    }
                } else {
                    arm.room = 1;
                    arm.roomGoal = 1;
                }
                ActuatorPose.Hand hand = ActuatorPose.hand(s, aim.grip(), aim.palm(), aim.held());
                double seg = ActuatorPose.segment(s.distanceTo(hand.wrist()), aim.straight(), b.maxSegment);
                // Bend direction used when the chain has no better one: outward and a little up.
                Vec3 fallback = b.out(arm.side).add(b.up.scale(0.3));
                if (clear) {
                    // Re-solve the elbow bend once a tick, or sooner if the current chain is in a block.
                    Level level = player.level();
                    // The bend is re-solved once a tick, or sooner when the chain at the current
                    // bend has a point inside a block.
                    if (arm.bendTick != player.tickCount || ActuatorClearance.inside(ActuatorClearance.chain(s,
                            hand.wrist(), aim.bulge(), fallback, seg, arm.bend), q -> solid(level, q)) > 0) {
                        arm.bendTick = player.tickCount;
                        arm.bendGoal = ActuatorClearance.bend(s, hand.wrist(), aim.bulge(), fallback, seg,
                                arm.bendGoal, q -> solid(level, q));
                    }
                } else {
                    arm.bendGoal = 0;
                }
                ActuatorPose.Chain chain = ActuatorClearance.chain(s, hand.wrist(), aim.bulge(), fallback, seg,
                        arm.bend);
                Vec3 d = handDir(chain, aim);
                arm.probe = probe(chain, d, aim, stack);
                if (space.firstPerson()) {
                    SEEN[arm.main ? 0 : 1] = new Seen(chain.joints(), aim.grip(),
                            arm.carry < REST_LEVEL && arm.act < REST_LEVEL && arm.hold < REST_LEVEL && arm.point < REST_LEVEL,
                            pass == Pass.WORLD);
                }
                // In first person a nearly furled arm is left out entirely.
                arms[i] = space.firstPerson() && a.furlK > 0.95 ? null
                        : toTank(toTank, space, chain, aim, d, arm.side);
            }
        } else {
            // Both sides draw the rest pose, index 0 on the left.
            for (int i = 0; i < 2; i++) arms[i] = restInTank(i == 0 ? -1 : 1, time);
        }
        boolean[] tip = new boolean[2];
        VertexConsumer vc = LimbBuffer.get(buffers, space.firstPerson());
        for (int i = 0; i < 2; i++) {
            if (arms[i] != null) tip[i] = drawArm(ps, vc, sp, arms[i], player.level(), space);
        }
        // Items and hand counts are skipped without an Anim, and in a first-person space outside
        // the hand pass.
        if (a == null || space.firstPerson() && !hands) return;
        for (int i = 0; i < 2; i++) {
            // A gripper culled near the eye also skips its item.
            if (!tip[i]) continue;
            Arm arm = a.arms[i];
            InteractionHand h = arm.main ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
            if (space.firstPerson() && arm.hand) HAND_DRAWS[arm.main ? 0 : 1]++;
            if (arm.carries && !player.getItemInHand(h).isEmpty()) {
                drawItem(ps, buffers, player, player.getItemInHand(h), arms[i], space);
            }
        }
    }

    static final class Anim {
        boolean fitted;
        boolean limp;
        boolean furled;
        boolean rightHanded = true;
        boolean heavy;
        int flexStart = Integer.MIN_VALUE / 2;
        int grabStart = Integer.MIN_VALUE / 2;
        int throwStart = Integer.MIN_VALUE / 2;
        int hissTick = Integer.MIN_VALUE / 2;
        /**
         * Index 0 is the left arm and index 1 the right; arm(boolean) picks one from handedness.
         */
        final Arm[] arms = new Arm[]{new Arm(-1), new Arm(1)};
        final boolean[] throwArm = new boolean[2];
        Vec3 throwDir = Vec3.ZERO;
        HoldArm hold = HoldArm.NONE;
        int heldId = -1;
        int glanceId = -1;
        int glanceStart = Integer.MIN_VALUE / 2;
        // The held ship block and the server's per-arm tips on it.
        @Nullable BlockPos ship;
        Direction shipFace = Direction.UP;
        Direction shipTangent = Direction.NORTH;
        /**
         * The server's tips on a held ship block: index 0 from the state's left entry, 1 from its
         * right.
         */
        final ActuatorStatePacket.Tip[] tips =
                {ActuatorStatePacket.Tip.NONE, ActuatorStatePacket.Tip.NONE};
        long tipsAt;
        double limpK, furlK;
        double lowAir;
        /**
         * NaN makes the first update() snap instead of easing.
         */
        float time = Float.NaN;
        Anim(boolean fitted) { this.fitted = fitted; }

        /**
         * A negative side from ActuatorPose.side selects index 0, anything else index 1.
         */
        Arm arm(boolean mainHand) { return arms[ActuatorPose.side(rightHanded, mainHand) < 0 ? 0 : 1]; }
        Arm arm(InteractionHand hand) { return arm(hand == InteractionHand.MAIN_HAND); }
    }

    // Where an arm reaches: a point in ship-local space when on a ship plot, otherwise in world space.
    record Target(@Nullable BlockPos ship, Vec3 at, @Nullable Vec3 face) {
        static Target world(Vec3 at, @Nullable Vec3 face) { return new Target(null, at, face); }
        static Target of(Level level, HitResult hit) {
            // A ship block is kept only when the hit's frame block lies on a ship plot; then at
            // and face stay in that ship's local space.
            BlockPos block = ShipFrames.frameBlock(hit);
            return new Target(block != null && ShipFrames.get().isPlot(level, block) ? block : null, hit.getLocation(),
                    ActuatorRenderer.face(hit));
        }

        /** This target in world space at the given partial tick, or null if its ship is not known here. */
        @Nullable Target inWorld(Level level, float pt) {
            // World targets pass through unchanged; a ship target goes through the frame's render
            // pose, the face as a normal.
            if (ship == null) return this;
            Frame frame = ShipFrames.get().owner(level, ship);
            if (frame == null) return null;
            Pose pose = frame.renderPose(pt);
            return world(pose.toWorld(at), face == null ? null : pose.normalToWorld(face));
        }
    }

    // The body the arms hang from: shoulders, body and head directions and the eye, in world
    // space; in first person taken from the camera.
    private record Body(Vec3 left, Vec3 right, Vec3 rightDir, Vec3 up, Vec3 forward, Vec3 eye,
                        Vec3 look, Vec3 headRight, Vec3 headUp, boolean first, double handScale,
                        double maxSegment, Level level) {
        static Body of(Player player, TentacleRenderer.Space space, float pt) {
            // Body directions come from the tank space. maxSegment is (max(1, reach) + 0.5) / 3:
            // 1.5 for a reach of 4, 0.5 for any reach under 1.
            Vec3 rightDir = vec(space.direction(new Vector3f(1, 0, 0)));
            Vec3 up = vec(space.direction(new Vector3f(0, 1, 0)));
            Vec3 forward = vec(space.direction(new Vector3f(0, 0, -1)));
            double maxSegment = (Math.max(1.0, TentacleRigItem.reach(player)) + 0.5) / 3.0;
            Vec3 eye = player.getEyePosition(pt);
            Vec3 look = player.getViewVector(pt);
            // Yaw 0 gives headRight (-1, 0, 0); headUp is headRight crossed with the look, so it
            // tilts with the pitch.
            double yaw = Math.toRadians(player.getViewYRot(pt));
            Vec3 headRight = new Vec3(-Math.cos(yaw), 0, -Math.sin(yaw));
            Vec3 headUp = headRight.cross(look).normalize();
            if (!space.firstPerson()) {
                return new Body(world(space, ActuatorPose.shoulder(-1)),
                        world(space, ActuatorPose.shoulder(1)), rightDir, up, forward, eye, look,
                        headRight, headUp, false, 1, maxSegment, player.level());
            }
            Minecraft mc = Minecraft.getInstance();
            // In first person the shoulders enter from the screen edges, placed from the camera.
            Camera cam = mc.gameRenderer.getMainCamera();
            Vec3 camLook = vec(cam.getLookVector());
            Vec3 camUp = vec(cam.getUpVector());
            Vec3 camRight = vec(cam.getLeftVector()).scale(-1);
            // A window of zero height falls back to a 16:9 aspect; the shoulders are placed from
            // the camera, the fov and the aspect.
            double fov = mc.options.fov().get();
            double aspect = mc.getWindow().getHeight() == 0 ? (double) 16 / 9
                    : (double) mc.getWindow().getWidth() / mc.getWindow().getHeight();
            Vec3 c = space.camera();
            return new Body(
                    entry(c, ActuatorPose.entry(-1, fov, aspect), camRight, camUp, camLook),
                    entry(c, ActuatorPose.entry(1, fov, aspect), camRight, camUp, camLook),
                    camRight, camUp, camLook, c, camLook, camRight, camUp, true, ActuatorRenderer.handScale(),
                    maxSegment, player.level());
        }

        /** A camera-local point in world space. */
        private static Vec3 entry(Vec3 eye, Vec3 local, Vec3 right, Vec3 up, Vec3 look) {
            // local.x runs along right, y along up and z along the look.
            return eye.add(right.scale(local.x)).add(up.scale(local.y)).add(look.scale(local.z));
        }

        Vec3 shoulder(int side) { return side < 0 ? left : right; }

        /**
         * Side -1 gives the left-pointing direction.
         */
        Vec3 out(int side) { return rightDir.scale(side); }

        /** A tank-space point in world space; in first person placed relative to the eye. */
        Vec3 held(TentacleRenderer.Space space, Vec3 tank) {
            // In first person the tank point goes through ActuatorPose.eyeView and is laid out on
            // the head axes from the eye.
            if (!first) return world(space, tank);
            Vec3 p = ActuatorPose.eyeView(tank);
            return eye.add(headRight.scale(p.x)).add(headUp.scale(p.y)).add(look.scale(p.z));
        }

        /** A tank-space direction in world space; in first person relative to the head. */
        Vec3 heldDir(TentacleRenderer.Space space, Vec3 tank) {
            if (!first) return vec(space.direction(vec3f(tank)));
            Vec3 d = ActuatorPose.eyeDirection(tank);
            return headRight.scale(d.x).add(headUp.scale(d.y)).add(look.scale(d.z));
        }

        /** An eye-space offset in world space, sideways and up scaled by the hand scale. */
        Vec3 view(int side, Vec3 p, Vec3 look, Vec3 up) {
            // The x and y offsets are divided by handScale: at 1 they stay as given, at 0.7 they
            // grow by about 1.43.
            return eye.add(look.scale(p.z)).add(headRight.scale(side * p.x / handScale))
                    .add(up.scale(p.y / handScale));
        }
    }

    // The arm's pose this frame: the rest pose with each active behaviour blended in by its level.
    private static Aim aim(Arm arm, Anim a, Player player, Body b, TentacleRenderer.Space space,
                           float time, float pt) {
        // Order matters: each blend pulls the running pose toward the next layer, so later layers
        // win, and limp and furl, applied last, override everything.
        int side = arm.side;
        Vec3 s = b.shoulder(side);
        Aim pose = rest(arm, a, player, b, space, time);
        float flexAge = time - a.flexStart;
        double fold = ActuatorPose.folded(flexAge);
        if (fold > 0) pose = pose.blend(folded(side, s, b, space), fold);
        // Freshly fitted arms unfold and flex their grippers open.
        double flex = ActuatorPose.flexOpen(flexAge);
        if (flex > 0) pose = pose.withOpen((float) Mth.lerp(flex, pose.open(), 0.95f));
        if (arm.carry > 0) pose = pose.blend(carry(arm, a, player, b, time, pt), arm.carry);
        if (arm.act > 0 && arm.at != null) pose = pose.blend(act(arm, a, player, b, s, time, pt), arm.act);
        if (arm.point > 0 && arm.pointAt != null) {
            // The point reach is half the distance to the cue point, at most 1.1: a cue 1.6 away
            // gives 0.8.
            pose = pose.blend(toward(s, arm.pointAt, Math.min(POINT_DISTANCE, arm.pointAt.distanceTo(s) * 0.5), b,
                    side, POINT_STRAIGHT, POINT_OPEN), arm.point);
        }
        if (arm.hold > 0) {
            Vec3 tip = holdPoint(arm, a, player, b, s, pt);
            // keep the last known hold point while the held thing cannot be found
            if (tip != null) arm.lastHold = tip; else tip = arm.lastHold;
            if (tip != null) {
                // A new grab starts from a raised position beside the shoulder.
                double wind = ActuatorPose.windUp(time - a.grabStart);
                if (wind > 0) {
                    Vec3 lift = s.add(b.up.scale(0.35)).add(b.out(side).scale(0.25))
                            .subtract(b.forward.scale(0.15));
                    tip = tip.lerp(lift, wind);
                }
                // The grip flexes now and then on entities, and while reaching between tips on ships.
                double regrip = a.ship == null ? ActuatorPose.bump(time, 64, 7, player.getId() + side)
                        : Math.sin(Math.PI * reachK(arm, a, player, pt));
                Vec3 bulge = a.heavy ? b.up.add(b.out(side).scale(0.4))
                                     : b.up.scale(0.6).add(b.out(side));
                pose = pose.blend(free(s, tip, bulge, a.heavy ? HEAVY_STRAIGHT : HOLD_STRAIGHT,
                        (float) (GRAB_OPEN + 0.22 * regrip), b), arm.hold);
            }
        }
        // throwArm is indexed by side; followThrough weighs the flick over time since throwStart.
        if (a.throwArm[side < 0 ? 0 : 1]) {
            double k = ActuatorPose.followThrough(time - a.throwStart);
            if (k > 0) pose = pose.blend(toward(s, s.add(a.throwDir), THROW_DISTANCE, b, side,
                    THROW_STRAIGHT, THROW_OPEN), k);
        }
        // Arms that are not mostly holding flinch when hurt and brace while falling.
        if (arm.hold < 0.5) {
            double flinch = ActuatorPose.flinch(player.hurtTime - pt, player.hurtDuration);
            if (flinch > 0) {
                Vec3 guard = b.eye.add(b.look.scale(0.45))
                        .add(b.headRight.scale(side * 0.3 / b.handScale))
                        .subtract(b.headUp.scale(0.25 / b.handScale));
                pose = pose.blend(free(s, guard, b.up.add(b.out(side)), 0.75, 0.6F, b),
                        flinch * (arm.carry > 0.5 ? 0.3 : 0.7));
            }
            // No brace on the ground, gliding, in water, flying, or while RigSide.carried reports
            // the player carried.
            double brace = player.onGround() || player.isFallFlying() || player.isInWater()
                    || player.getAbilities().flying || RigSide.carried(player)
                    ? 0 : ActuatorPose.brace(-player.getDeltaMovement().y);
            if (brace > 0) {
                Vec3 wide = s.add(b.out(side).scale(0.75)).add(b.forward.scale(0.2))
                        .subtract(b.up.scale(0.05));
                pose = pose.blend(free(s, wide, b.up, 0.9, 0.9F, b),
                        brace * (arm.carry > 0.5 ? 0.25 : 0.85));
            }
        }
        if (a.limpK > 0) pose = pose.blend(limpPose(side, s, b, space), a.limpK);
        if (a.furlK > 0) pose = pose.blend(furledPose(side, s, b, space), ActuatorPose.smooth(a.furlK));
        return pose;
    }

    // A pose with the wrist at a point; the grip sits a little further out along the shoulder-wrist line.
    private static Aim free(Vec3 s, Vec3 wrist, Vec3 bulge, double straight, float open, Body b) {
        // The grip lies 0.245 beyond the wrist along the shoulder-wrist line; the item axis is
        // head-up, the edge the look, and the palm the shoulder-to-wrist direction.
        Vec3 d = wrist.subtract(s);
        double len = d.length();
        Vec3 grip = len < 1e-6 ? wrist : wrist.add(d.scale(ActuatorPose.GRIP_LENGTH / len));
        return new Aim(grip, b.headUp, b.look, d.lengthSqr() < 1e-8 ? b.look : d, bulge, straight, open, 0,
                b.first ? HAND_ITEM_SCALE : 1);
    }

    // A pose whose grip ends at the tip: the wrist is pulled back toward the shoulder by the grip length.
    private static Aim reach(Vec3 s, Vec3 tip, Vec3 bulge, double straight, float open, Body b) {
        // The wrist stays at least 0.05 from the shoulder; a tip 1.0 away puts the wrist at 0.755
        // and the grip back at 1.0.
        Vec3 d = tip.subtract(s);
        double len = d.length();
        return free(s, len < 1e-6 ? tip : s.add(d.scale(Math.max(0.05, len - ActuatorPose.GRIP_LENGTH) / len)),
                bulge, straight, open, b);
    }

    // Reaches a given distance from the shoulder in the direction of a target.
    private static Aim toward(Vec3 s, Vec3 target, double distance, Body b, int side,
                              double straight, float open) {
        // A target on the shoulder aims forward, and the reach is at least 0.2.
        Vec3 d = target.subtract(s);
        if (d.lengthSqr() < 1e-8) d = b.forward;
        return reach(s, s.add(d.normalize().scale(Math.max(0.2, distance))),
                b.up.scale(0.5).add(b.out(side)), straight, open, b);
    }

    // Holding the hand's item in front of the view (or the bare hand in first person),
    // including item use, an idle sway, the dip after equipping, and a shiver on low air.
    private static Aim carry(Arm arm, Anim a, Player player, Body b, float time, float pt) {
        boolean first = b.first;
        int side = arm.side;
        Vec3 look = b.look;
        Vec3 up = b.headUp;
        // In third person the pitch is clamped to 50 degrees and up is rebuilt from the head's
        // right and that look.
        if (!first) {
            // In third person the pitch followed is limited to 50 degrees either way.
            look = Vec3.directionFromRotation(Mth.clamp(player.getViewXRot(pt), -CARRY_PITCH, CARRY_PITCH),
                    player.getViewYRot(pt));
            up = b.headRight.cross(look).normalize();
        }
        ActuatorPose.Grip g = ActuatorPose.carry(first);
        Vec3 at = g.at();
        double tilt = g.tilt();
        double along = g.along();
        if (arm.bare > 0 && first) at = at.lerp(ActuatorPose.BARE, arm.bare);
        if (arm.use > 0) {
            ActuatorPose.Grip u = ActuatorPose.use(arm.useAnim, first,
                    arm.using ? player.getTicksUsingItem() + pt : arm.used);
            at = at.lerp(u.at(), arm.use);
            tilt = Mth.lerp(arm.use, tilt, u.tilt());
            along = Mth.lerp(arm.use, along, u.along());
        } else if (arm.carries && arm.act < 0.05) {
            // A slow idle tilt plays only when carrying without use and barely acting.
            tilt += 0.4 * ActuatorPose.bump(time, 230, 18, player.getId() * 7 + side);
        }
        // A dip for five ticks after the item changes.
        float equip = time - arm.equipTick;
        // Equip age 2.5 ticks gives sin(pi / 2) = 1: the grip drops 0.14 and opens by 0.45 more.
        double dip = equip >= 0 && equip < 5
                ? Math.sin(equip / 5 * Math.PI) : 0;
        double shiver = a.lowAir > 0 ? 0.012 * a.lowAir * Math.sin(time * 2.9 + side) : 0;
        Vec3 grip = b.view(side, at.add(0, shiver - 0.14 * dip - 0.05 * a.lowAir, 0), look, up);
        // Tilt turns axis and edge within the look-up plane: at 0 the item points up with its edge
        // along the look.
        Vec3 axis = up.scale(Math.cos(tilt)).add(look.scale(Math.sin(tilt)));
        Vec3 edge = look.scale(Math.cos(tilt)).subtract(up.scale(Math.sin(tilt)));
        Vec3 bulge = first ? b.out(side).add(b.up.scale(0.25)) : b.up.add(b.out(side).scale(0.7));
        // Opening runs from 0.12 with an item to 0.5 bare.
        float open = (float) (Mth.lerp(arm.bare, CARRY_OPEN, EMPTY_OPEN) + 0.45 * dip);
        return new Aim(grip, axis, edge, ActuatorPose.palm(b.shoulder(side), grip, axis, look, along),
                bulge, CARRY_STRAIGHT, open, 1, first ? HAND_ITEM_SCALE : 1);
    }

    // Working at the target: a swing along a strike plane for weapons and tools, otherwise a
    // thrust toward the target with the bare gripper or the held item.
    private static Aim act(Arm arm, Anim a, Player player, Body b, Vec3 s, float time, float pt) {
        int side = arm.side;
        Vec3 target = arm.at;
        Vec3 d = target.subtract(s);
        double len = d.length();
        Vec3 dir = len < 1e-6 ? b.look : d.scale(1 / len);
        // In first person the item scale follows the target's distance; the third-person scale is
        // 1.
        double p = swing(arm, a, player, time, pt);
        // In first person items grow with the target's distance.
        double scale = b.first
                ? Mth.lerp(ActuatorPose.smooth((target.distanceTo(b.eye) - NEAR_TIP)
                        / (FAR_TIP - NEAR_TIP)), HAND_ITEM_SCALE, FAR_ITEM_SCALE)
                : 1;
        Vec3 bulge = b.first ? b.out(side).add(b.up.scale(0.25)) : b.up.scale(0.5).add(b.out(side));
        ItemStack stack = player.getItemInHand(arm.main ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
        // The strike swing needs a striker item and a strike or dual flag; other items and bare
        // grippers thrust.
        if (arm.carries && (arm.strike || arm.dual) && striker(stack)) {
            ActuatorPose.Swing plane;
            if (b.first) {
                plane = ActuatorPose.Swing.of(b.look.scale(0.5).subtract(b.headRight.scale(side * 0.62))
                                .add(b.headUp.scale(0.6)),
                        b.headUp.scale(0.7).add(b.headRight.scale(side * 0.7)).subtract(b.look.scale(0.25)));
            } else {
                // An overhead swing around the direction to the target.
                Vec3 flat = new Vec3(b.look.x, 0, b.look.z);
                flat = flat.lengthSqr() < 1e-6 ? b.forward : flat.normalize();
                Vec3 w = new Vec3(0, 1, 0).subtract(flat.scale(0.6));
                Vec3 over = w.subtract(dir.scale(w.dot(dir)));
                over = over.lengthSqr() < 1e-6 ? b.up : over.normalize();
                plane = ActuatorPose.Swing.of(dir.scale(0.78).subtract(over.scale(0.62)),
                        over.scale(0.8).subtract(dir.scale(0.6)));
            }
            // With a surface normal the plane is adjusted with ActuatorClearance.onFace, then
            // pulled back along the direction by 0.22 and along the plane's back by 0.1, both
            // times the scale.
            if (arm.n != null) plane = ActuatorClearance.onFace(plane, arm.n, ActuatorClearance.MIN_INTO);
            Vec3 pull = dir.scale(-0.22 * scale).add(plane.back().scale(0.1 * scale));
            ActuatorPose.Tool t = ActuatorPose.strikeAt(target, plane, ActuatorPose.TOOL_LENGTH * scale, p, pull,
                    b.first ? -0.85 * side : 0);
            return new Aim(t.grip(), t.axis(), t.edge(), t.palm(), bulge, FAR_STRAIGHT,
                    CARRY_OPEN, 1, scale);
        }
        double k = ActuatorPose.thrust(p);
        if (arm.n != null) dir = ActuatorClearance.into(dir, arm.n, ActuatorClearance.MIN_INTO);
        if (!arm.carries) {
            // The bare gripper closes in from 0.45 to 0.03 before the target as the thrust goes
            // in, narrowing from 0.7 to 0.15.
            Vec3 tip = target.subtract(dir.scale(Mth.lerp(k, 0.45, 0.03)));
            return reach(s, tip, bulge, FAR_STRAIGHT, (float) Mth.lerp(k, REACH_OPEN, 0.15), b);
        }
        // Block items stand further off than other items.
        double stand = (stack.getItem() instanceof BlockItem ? 0.34 : 0.24) * scale;
        Vec3 grip = target.subtract(dir.scale(stand + 0.45 * (1 - k)));
        // Head-up is made square to the thrust; if they are parallel, the body's up is used.
        Vec3 axis = b.headUp.subtract(dir.scale(b.headUp.dot(dir)));
        axis = axis.lengthSqr() < 1e-6 ? b.up : axis.normalize();
        return new Aim(grip, axis, dir, dir, bulge, FAR_STRAIGHT, CARRY_OPEN, 1, scale);
    }

    // Swing progress: the hand's own attack animation, or for a dual arm a mining loop or a
    // melee follow-up timed from the main arm's swing.
    private static double swing(Arm arm, Anim a, Player player, float time, float pt) {
        // A normal arm follows its own hand's attack animation, or 0 when that hand is not
        // swinging.
        if (!arm.dual) {
            InteractionHand h = arm.main ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
            return player.swinging && player.swingingArm == h ? player.getAttackAnim(pt) : 0;
        }
        Arm m = a.arm(true);
        Minecraft mc = Minecraft.getInstance();
        boolean swinging = player.swinging && player.swingingArm == InteractionHand.MAIN_HAND;
        boolean loop = m.loop || player == mc.player && mc.options.keyAttack.isDown()
                && mc.hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK;
        // Looping mining remaps attack progress: 0.25 gives 1.5 and 0.75 gives 3.5, so the first
        // half covers 0 to 3.
        if (swinging && loop) {
            double mp = player.getAttackAnim(pt);
            return ActuatorPose.dualMining(mp < 0.5 ? mp * 6 : 3 + (mp - 0.5) * 2);
        }
        // Melee follow-up: ticks since the main swing started, minus one, never below 0.
        return Math.max(0, ActuatorPose.dualMelee(time - m.swingStart - 1));
    }

    // Progress (0 to 1, over 6 ticks) of an arm moving between tips on a held ship block.
    private static double reachK(Arm arm, Anim a, Player player, float pt) {
        // Example: tips sent 2 ticks ago with a reach of 1 at partial tick 0.5 gives 3.5 / 6,
        // about 0.58. A tip that is holding, or no ship, gives 0.
        ActuatorStatePacket.Tip t = a.tips[arm.side < 0 ? 0 : 1];
        if (a.ship != null && !t.holding()) {
            return Mth.clamp((player.level().getGameTime() - a.tipsAt + t.reach() + pt) / 6f, 0, 1);
        }
        return 0;
    }

    // Where a holding arm's grip goes: its tip on the held ship block, or onto the held entity.
    private static Vec3 holdPoint(Arm arm, Anim a, Player player, Body b, Vec3 s, float pt) {
        Level level = player.level();
        int side = arm.side;
        // The tip is an offset from the ship block's lower corner, moved through the frame's
        // render pose; without a frame there is no point.
        if (a.ship != null) {
            Frame f = ShipFrames.get().containing(level, a.ship);
            if (f == null) return null;
            Pose pose = f.renderPose(pt);
            Vec3 base = Vec3.atLowerCornerOf(a.ship);
            ActuatorStatePacket.Tip tip = a.tips[side < 0 ? 0 : 1];
            Vec3 to = pose.toWorld(base.add(tip.at()));
            double k = reachK(arm, a, player, pt);
            if (k <= 0 || k >= 1) return to;
            // Moving between tips: ease along the line, lifted toward the shoulder and up.
            Vec3 from = pose.toWorld(base.add(tip.from()));
            // The move is eased by k^2(3 - 2k), so k = 0.5 stays 0.5, and lifted toward the
            // shoulder and up by sin(pi k) times min(0.45, 0.15 + half the move): a 0.4-block move
            // lifts 0.35 at its peak.
            Vec3 p = from.lerp(to, k * k * (3 - 2 * k));
            Vec3 off = s.subtract(p);
            Vec3 lift = off.lengthSqr() < 1e-6 ? b.up : off.normalize().add(b.up).normalize();
            return p.add(lift.scale(Math.sin(Math.PI * k) * Math.min(0.45, 0.15 + from.distanceTo(to) * 0.5)));
        }
        // A single arm grips the side facing it, half the width from the centre; two arms grip 0.3
        // widths in and 0.45 widths out to each side.
        Entity t = a.heldId >= 0 ? level.getEntity(a.heldId) : null;
        if (t == null) return null;
        // One arm grips the near side; two arms take it further around, each on its own side.
        double w = t.getBbWidth();
        Vec3 centre = t.getPosition(pt).add(0, t.getBbHeight() / 2, 0);
        Vec3 toward = s.subtract(centre).multiply(1, 0, 1);
        Vec3 near = toward.lengthSqr() < 1e-6 ? Vec3.ZERO : toward.normalize();
        if (!a.heavy) return centre.add(near.scale(w * 0.5));
        return centre.add(near.scale(w * 0.3)).add(b.out(side).scale(w * 0.45));
    }

    // The idle pose, lowered on low air and turned toward a glanced-at mob.
    private static Aim rest(Arm arm, Anim a, Player player, Body b, TentacleRenderer.Space space, float time) {
        int side = arm.side;
        Vec3 s = b.shoulder(side);
        Vec3 wrist = b.held(space, ActuatorPose.restWrist(side, time));
        // In third person the rest wrist shifts 0.12 with the head's turn away from the body.
        if (!b.first) wrist = wrist.add(b.look.subtract(b.forward).scale(0.12));
        // Low air sags the wrist by up to 0.14 plus a small wobble.
        if (a.lowAir > 0) wrist = wrist.subtract(b.up.scale(a.lowAir * (0.14 + 0.012 * Math.sin(time * 2.9 + side))));
        Aim pose = free(s, wrist, b.heldDir(space, ActuatorPose.restBulge(side)),
                ActuatorPose.restStraight(time), ActuatorPose.restOpen(side, time), b);
        // A glance blends in at most 0.45 of a point toward the mob's eyes.
        if (arm.glance > 0) {
            Entity mob = a.glanceId >= 0 ? player.level().getEntity(a.glanceId) : null;
            if (mob != null) pose = pose.blend(toward(s, mob.getEyePosition(), GLANCE_DISTANCE, b, side,
                    POINT_STRAIGHT, 0.4f), 0.45 * arm.glance);
        }
        return pose;
    }

    // Folded up against the shoulder.
    private static Aim folded(int side, Vec3 s, Body b, TentacleRenderer.Space space) {
        Vec3 sh = ActuatorPose.shoulder(side);
        return free(s, b.held(space, sh.add(side * 0.06, 0.18, 0.06)),
                b.heldDir(space, new Vec3(side, 0.4, 0.5)), FOLD_STRAIGHT, 0, b);
    }

    // Hanging down at the side.
    private static Aim limpPose(int side, Vec3 s, Body b, TentacleRenderer.Space space) {
        Vec3 sh = ActuatorPose.shoulder(side);
        return free(s, b.held(space, sh.add(side * 0.3, -0.62, -0.02)),
                b.heldDir(space, new Vec3(side, 0.25, 0.35)), LIMP_STRAIGHT, LIMP_OPEN, b);
    }

    private static Aim furledPose(int side, Vec3 s, Body b, TentacleRenderer.Space space) {
        Vec3 sh = ActuatorPose.shoulder(side);
        return free(s, b.held(space, sh.add(side * ActuatorPose.FURL_OUT, -ActuatorPose.FURL_DOWN, ActuatorPose.FURL_BACK)),
                b.heldDir(space, new Vec3(side * 0.5, 0.6, 1)), FURL_STRAIGHT, 0, b);
    }

    // The rest pose computed directly in tank space, for draws without world placement.
    private static Drawn restInTank(int side, float time) {
        // The rest pose with a maximum segment of 4.0 and an outward, slightly raised fallback;
        // the item axis is world up made square to the wrist direction, or -z when the two are
        // parallel.
        Vec3 s = ActuatorPose.shoulder(side);
        Vec3 w = ActuatorPose.restWrist(side, time);
        double seg = ActuatorPose.segment(s.distanceTo(w), ActuatorPose.restStraight(time), 4.0);
        ActuatorPose.Chain chain = ActuatorPose.chain(s, w, ActuatorPose.restBulge(side),
                new Vec3(side, 0.3, 0), seg);
        Vector3f[] j = new Vector3f[chain.joints().length];
        for (int i = 0; i < j.length; i++) j[i] = vec3f(chain.joints()[i]);
        Vector3f dir = vec3f(chain.wristDir());
        Vector3f axis = new Vector3f(0, 1, 0).fma(-dir.y, dir);
        if (axis.lengthSquared() < 1e-6f) axis.set(0, 0, -1);
        return new Drawn(j, vec3f(chain.hinge()), ActuatorPose.restOpen(side, time), side, dir,
                axis.normalize(), new Vector3f(dir), 1);
    }

    // The hand's direction: the last segment's, turned toward the grip by how far the hand follows it.
    private static Vec3 handDir(ActuatorPose.Chain chain, Aim aim) {
        // Held 0 keeps the last segment's direction, held 1 points straight at the grip, and
        // between them the directions are mixed and renormalised.
        Vec3 line = chain.wristDir();
        Vec3 to = aim.grip().subtract(chain.wrist());
        Vec3 d = aim.held() <= 0 || to.lengthSqr() < 1e-8
                ? line : line.lerp(to.normalize(), Math.min(1, aim.held()));
        return d.lengthSqr() < 1e-8 ? line : d.normalize();
    }

    // The item's axis, made perpendicular to the hand direction as far as the hand is not following the grip.
    private static Vec3 itemAxis(ActuatorPose.Chain chain, Aim aim, Vec3 d) {
        // Only (1 - held) of the axis' part along the hand is removed: held 1 keeps the aim's
        // axis, held 0 makes it fully square. If nothing is left, hinge crossed with hand is used.
        Vec3 ax = aim.axis().subtract(d.scale(aim.axis().dot(d) * (1 - Math.min(1, aim.held()))));
        if (ax.lengthSqr() < 1e-8) ax = chain.hinge().cross(d);
        return ax.normalize();
    }

    // Sample points along the arm, the grip, and the held item's middle and tip.
    private static Vec3[] probe(ActuatorPose.Chain chain, Vec3 d, Aim aim, ItemStack stack) {
        // Three samples per segment at one, two and three thirds, the grip 0.245 out, and two item
        // points; three segments with an item give 12.
        Vec3[] j = chain.joints();
        int n = j.length - 1;
        boolean item = !stack.isEmpty();
        Vec3[] out = new Vec3[n * 3 + 1 + (item ? 2 : 0)];
        int k = 0;
        for (int i = 0; i < n; i++) {
            for (int t = 1; t <= 3; t++) out[k++] = j[i].lerp(j[i + 1], t / 3d);
        }
        Vec3 grip = chain.wrist().add(d.scale(ActuatorPose.GRIP_LENGTH));
        out[k++] = grip;
        if (item) {
            Vec3 ax = itemAxis(chain, aim, d);
            double len = itemLength(stack, aim);
            out[k++] = grip.add(ax.scale(len * 0.5));
            out[k] = grip.add(ax.scale(len));
        }
        return out;
    }

    private static double itemLength(ItemStack stack, Aim aim) {
        // Strikers count 0.62 long, the same length act() swings them at, and other items 0.3,
        // both times the Aim scale.
        return (striker(stack) ? ActuatorPose.TOOL_LENGTH : 0.3) * aim.scale();
    }

    /** The last sampled points of one arm (and its item), or an empty array. */
    public static Vec3[] probe(Player player, boolean main) {
        // Never null, so callers can loop over the result.
        Anim a = ANIMS.get(player.getId());
        Vec3[] p = a == null || !a.fitted ? null : a.arm(main).probe;
        return p == null ? new Vec3[0] : p;
    }

    /** The world-space chain converted into the tank's draw space, or null if it degenerates. */
    private static Drawn toTank(Matrix4f toTank, TentacleRenderer.Space space, ActuatorPose.Chain chain,
                                Aim aim, Vec3 d, int side) {
        // Joints are taken relative to the camera before the inverse of the space's toCamera
        // matrix. A non-finite joint or a degenerate direction drops the arm.
        Vec3 c = space.camera();
        Vec3[] w = chain.joints();
        Vector3f[] j = new Vector3f[w.length];
        for (int i = 0; i < w.length; i++) {
            j[i] = toTank.transformPosition((float) (w[i].x - c.x), (float) (w[i].y - c.y), (float) (w[i].z - c.z),
                    new Vector3f());
            if (!j[i].isFinite()) return null;
        }
        Vec3 ax = itemAxis(chain, aim, d);
        // The edge is made square to the item axis, falling back to the hand direction and then to
        // the hinge crossed with the axis.
        Vec3 ed = aim.edge().subtract(ax.scale(aim.edge().dot(ax)));
        if (ed.lengthSqr() < 1e-8) ed = d.subtract(ax.scale(d.dot(ax)));
        if (ed.lengthSqr() < 1e-8) ed = chain.hinge().cross(ax);
        Vector3f hinge = toTank.transformDirection(vec3f(chain.hinge()), new Vector3f());
        Vector3f dir = toTank.transformDirection(vec3f(d), new Vector3f());
        Vector3f axis = toTank.transformDirection(vec3f(ax), new Vector3f());
        Vector3f edge = toTank.transformDirection(vec3f(ed.normalize()), new Vector3f());
        if (!hinge.isFinite() || hinge.lengthSquared() < 1e-8f
                || !dir.isFinite() || dir.lengthSquared() < 1e-8f
                || !axis.isFinite() || axis.lengthSquared() < 1e-8f
                || !edge.isFinite() || edge.lengthSquared() < 1e-8f) return null;
        return new Drawn(j, hinge.normalize(), aim.open(), side, dir.normalize(), axis.normalize(),
                edge.normalize(), (float) aim.scale());
    }

    // Draws one arm; returns false when, in first person, the gripper would sit too close to the eye and is skipped.
    private static boolean drawArm(PoseStack ps, VertexConsumer vc, TentacleRenderer.Sprites sp, Drawn d,
                                   Level level, TentacleRenderer.Space space) {
        // LOD 0 draws hubs and details, 1 hubs only, and 2 neither; each joint gets its own light,
        // sampled with the previous joint.
        int lod = Mth.clamp(space.lod(), 0, 2);
        boolean detail = lod < 1;
        boolean hubs = lod < 2;
        Vector3f[] j = d.j();
        int n = j.length;
        int[] light = new int[n];
        for (int i = 0; i < n; i++) light[i] = space.light(level, j[i], i > 0 ? j[i - 1] : null);

        // The shoulder hub, not drawn in first person.
        if (hubs && !space.firstPerson()) {
            ps.pushPose();
            ps.translate(j[0].x, j[0].y, j[0].z);
            TentacleRenderer.box(ps.last(), vc, sp.hub(), TentacleRenderer.Lit.flat(light[0]), space,
                    -ROOT_HUB, ROOT_HUB, -ROOT_HUB, ROOT_HUB, -ROOT_HUB, ROOT_HUB, TentacleRenderer.Mode.BLOCK);
            if (detail) {
                TentacleRenderer.decalX(ps.last(), vc, sp.cog(), light[0], space, d.side() * (ROOT_HUB + 0.05f),
                        ROOT_HUB * 2.2f);
            }
            ps.popPose();
        }

        // Each segment: a sleeve with a collar, a middle tube where there is length left, and a rod to the next joint.
        for (int i = 0; i + 1 < n; i++) {
            Vector3f dir = new Vector3f(j[i + 1]).sub(j[i]);
            float len = dir.length();
            if (len < 1e-5f) continue;
            TentacleRenderer.frame(ps, j[i], dir.div(len), d.hinge());
            TentacleRenderer.Lit lit = new TentacleRenderer.Lit(light[i], light[i + 1], 0, len / 0.0625f);
            // The first sleeve starts 1.12 in to clear the shoulder hub, later ones at 0.8 of the
            // joint hub's size.
            float start = i == 0 ? 1.12f : JOINT_HUB[i - 1] * 0.8f;
            // A 0.5-block segment gets a sleeve of min(0.42, 0.3) = 0.3 blocks, 4.8 units, and
            // never shorter than 1.2 units past its start.
            float sl = Math.max(Math.min(SLEEVE_MAX, 0.6f * len) / 0.0625f, start + 1.2f);
            float sw = SLEEVE[i];
            float cw = COLLAR[i];
            float rw = ROD[i];
            TentacleRenderer.box(ps.last(), vc, sp.sleeve(), lit, space,
                    -sw, sw, start, sl - 0.15f, -sw, sw, TentacleRenderer.Mode.SLEEVE);
            if (detail) TentacleRenderer.box(ps.last(), vc, sp.collar(), lit, space,
                    -cw, cw, sl - 0.9f, sl, -cw, cw, TentacleRenderer.Mode.BAND);
            // Length in blocks past the sleeve; a middle tube takes half of it, at most 0.7
            // blocks, and the rod runs on to the next joint.
            float free = len - sl * 0.0625f;
            float from = sl;
            if (free > 0) {
                float mw = (sw + rw) / 2;
                from = sl + Math.min(TUBE_MAX, free * 0.5f) / 0.0625f;
                TentacleRenderer.box(ps.last(), vc, sp.rod(), lit, space,
                        -mw, mw, sl - 0.9f, from - 0.15f, -mw, mw, TentacleRenderer.Mode.TUBE);
                if (detail) TentacleRenderer.box(ps.last(), vc, sp.collar(), lit, space,
                        -mw - 0.22f, mw + 0.22f, from - 0.8f, from, -mw - 0.22f, mw + 0.22f,
                        TentacleRenderer.Mode.BAND);
            }
            TentacleRenderer.box(ps.last(), vc, sp.rod(), lit, space,
                    -rw, rw, from - 0.9f, len / 0.0625f, -rw, rw, TentacleRenderer.Mode.TUBE);
            // Pops the pose that TentacleRenderer.frame left pushed for this segment.
            ps.popPose();

            // Hubs go only on inner joints; the wrist gets its own in gripper().
            if (i + 2 < n && hubs) joint(ps, vc, sp, j[i + 1], new Vector3f(j[i + 1]).sub(j[i]),
                    new Vector3f(j[i + 2]).sub(j[i + 1]), d.hinge(), JOINT_HUB[i], light[i + 1], detail, space);
        }

        Vector3f w = d.wrist();
        PoseStack.Pose pose = ps.last();
        // In first person a wrist within 0.5 of the eye after the current pose skips the gripper
        // and reports false.
        if (space.firstPerson() && pose.pose().transformPosition(w, new Vector3f()).length() < 0.5f) {
            return false;
        }
        TentacleRenderer.frame(ps, w, d.dir(), d.hinge());
        gripper(ps, vc, sp, light[n - 1], d.open(), detail, space);
        ps.popPose();
        return true;
    }

    // A joint hub oriented along the bisector of its two segments, with an axle and cog decals at detail.
    private static void joint(PoseStack ps, VertexConsumer vc, TentacleRenderer.Sprites sp, Vector3f at,
                              Vector3f in, Vector3f out, Vector3f hinge, float r, int light, boolean detail,
                              TentacleRenderer.Space space) {
        // The hub aligns with the sum of both segment directions; when they cancel, the incoming
        // one is used.
        Vector3f y = new Vector3f(in).normalize().add(new Vector3f(out).normalize());
        if (y.lengthSquared() < 1e-6f) y.set(in);
        TentacleRenderer.frame(ps, at, y.normalize(), hinge);
        TentacleRenderer.Lit lit = TentacleRenderer.Lit.flat(light);
        TentacleRenderer.box(ps.last(), vc, sp.hub(), lit, space,
                -r, r, -r, r, -r, r, TentacleRenderer.Mode.BLOCK);
        if (detail) {
            TentacleRenderer.box(ps.last(), vc, sp.rod(), lit, space,
                    -r - 0.6f, r + 0.6f, -0.4f, 0.4f, -0.4f, 0.4f, TentacleRenderer.Mode.AXLE);
            TentacleRenderer.decalX(ps.last(), vc, sp.cog(), light, space, r + 0.35f, r * 2.4f);
            TentacleRenderer.decalX(ps.last(), vc, sp.cog(), light, space, -r - 0.35f, r * 2.4f);
        }
        ps.popPose();
    }

    // A wrist hub and palm sleeve with three two-part fingers; open spreads them and uncurls the tips.
    private static void gripper(PoseStack ps, VertexConsumer vc, TentacleRenderer.Sprites sp, int light,
                                float open, boolean detail, TentacleRenderer.Space space) {
        TentacleRenderer.Lit lit = TentacleRenderer.Lit.flat(light);
        TentacleRenderer.box(ps.last(), vc, sp.hub(), lit, space,
                -WRIST_HUB, WRIST_HUB, -WRIST_HUB, WRIST_HUB, -WRIST_HUB, WRIST_HUB, TentacleRenderer.Mode.BLOCK);
        float top = 2.27f;
        TentacleRenderer.box(ps.last(), vc, sp.sleeve(), lit, space,
                -PALM, PALM, 0.57f, top, -PALM, PALM,
                TentacleRenderer.Mode.SLEEVE);
        if (detail) TentacleRenderer.box(ps.last(), vc, sp.collar(), lit, space,
                -1.35f, 1.35f, top - 0.7f, top, -1.35f, 1.35f,
                TentacleRenderer.Mode.BAND);
        float o = Mth.clamp(open, 0, 1);
        // Open 0 spreads the fingers at -6 degrees and curls the tips 30; open 1 gives 40 and 18.
        float spread = (float) Math.toRadians(-6.0f + 46.0f * o);
        float curl = (float) Math.toRadians(30.0f - 12.0f * o);
        for (int f = 0; f < 3; f++) {
            // Fingers sit at 90, 210 and 330 degrees around the hinge ring, each tilted about the
            // horizontal axis square to its radial direction.
            double az = Math.toRadians(90 + f * 120);
            float cx = (float) Math.cos(az);
            float cz = (float) Math.sin(az);
            ps.pushPose();
            ps.translate(cx * HINGE_R * 0.0625f, top * 0.0625f, cz * HINGE_R * 0.0625f);
            ps.mulPose(new Quaternionf().rotationAxis(spread, cz, 0, -cx));
            TentacleRenderer.box(ps.last(), vc, sp.rod(), lit, space,
                    -FINGER_HW, FINGER_HW, -0.3f, PROX, -FINGER_HW, FINGER_HW,
                    TentacleRenderer.Mode.TUBE);
            ps.translate(0, 0.15f, 0);
            ps.mulPose(new Quaternionf().rotationAxis(-curl, cz, 0, -cx));
            TentacleRenderer.box(ps.last(), vc, sp.collar(), lit, space,
                    -0.46f, 0.46f, -0.35f, 0.35f, -0.46f, 0.46f, TentacleRenderer.Mode.BAND);
            TentacleRenderer.box(ps.last(), vc, sp.rod(), lit, space,
                    -0.34f, 0.34f, 0.0f, DIST, -0.34f, 0.34f,
                    TentacleRenderer.Mode.TUBE);
            ps.popPose();
        }
    }

    // The carried item at the gripper: a block model as a small fixed block, anything else as held in a right hand.
    private static void drawItem(PoseStack ps, MultiBufferSource buffers, Player player, ItemStack stack, Drawn d,
                                 TentacleRenderer.Space space) {
        Minecraft mc = Minecraft.getInstance();
        Vector3f dir = d.dir();
        float top = 2.27f;
        // The grip sits (2.27 + 1.92) * 0.0625, about 0.26 blocks, past the wrist along the hand.
        Vector3f grip = new Vector3f(d.wrist()).fma((top + 1.9200001f) * 0.0625f, dir);
        // Fall back to the light at the eye when the grip reads as unlit.
        int light = space.light(player.level(), grip, d.wrist());
        if (light == 0) light = LevelRenderer.getLightColor(player.level(), BlockPos.containing(player.getEyePosition()));
        BakedModel model = mc.getItemRenderer().getModel(stack, player.level(), player, player.getId());
        float k = d.scale();
        // 3D block models are drawn with the FIXED context at 0.7 scale, 0.12 further out and
        // turned 30 degrees by side; anything else is framed on edge and axis and drawn as held in
        // a right hand.
        if (stack.getItem() instanceof BlockItem && model.isGui3d()) {
            TentacleRenderer.frame(ps, new Vector3f(grip).fma(0.12f, dir), d.axis(), new Vector3f(d.hinge()));
            ps.mulPose(Axis.YP.rotationDegrees(d.side() * 30));
            ps.scale(0.7f * k, 0.7f * k, 0.7f * k);
            mc.getItemRenderer().renderStatic(player, stack, ItemDisplayContext.FIXED, false, ps, buffers,
                    player.level(), light, OverlayTexture.NO_OVERLAY, player.getId());
        } else {
            TentacleRenderer.frame(ps, grip, d.edge(), new Vector3f(d.axis()).cross(d.edge()));
            ps.scale(k, k, k);
            ps.mulPose(Axis.XP.rotationDegrees(-90));
            ps.mulPose(Axis.YP.rotationDegrees(180));
            mc.getItemRenderer().renderStatic(player, stack, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, false, ps, buffers,
                    player.level(), light, OverlayTexture.NO_OVERLAY, player.getId());
        }
        ps.popPose();
    }

    // A tank-space point in world space.
    private static Vec3 world(TentacleRenderer.Space space, Vec3 tank) {
        // The tank point goes through the space's toWorld.
        return space.toWorld(vec3f(tank));
    }

    private static Vec3 vec(Vector3f v) { return new Vec3(v.x, v.y, v.z); }

    private static Vector3f vec3f(Vec3 v) { return new Vector3f((float) v.x, (float) v.y, (float) v.z); }
}
