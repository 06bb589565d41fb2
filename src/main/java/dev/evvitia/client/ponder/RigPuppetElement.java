/*
 * Draws and animates a Ponder puppet: a player model wearing a rig backtank with four tentacle
 * arms. Scene code drives it through pos, yaw, active and the four slots. tick advances the deploy
 * amount and each slot's timer, and keeps the previous values. renderLast blends previous and
 * current values by the partial tick, poses the model and draws the tank parented to the body box.
 * It then maps each slot's world-space tip into tank space and hands the tips to
 * TentacleRenderer.drawPosed. reset restores the start values so a replayed scene begins the same
 * way.
 */
package dev.evvitia.client.ponder;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.simibubi.create.content.equipment.armor.BacktankBlock;
import com.simibubi.create.content.equipment.armor.BacktankRenderer;

import dev.evvitia.client.TentacleRenderer;
import dev.evvitia.registry.EvvitiaBlocks;
import dev.evvitia.rig.RigBlock;
import dev.evvitia.rig.RigTier;

import net.createmod.catnip.animation.AnimationTickHolder;
import net.createmod.catnip.math.AngleHelper;
import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.createmod.ponder.api.level.PonderLevel;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.element.AnimatedSceneElementBase;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * The Ponder agent: a small player figure wearing a rig backtank and four
 * {@link TentacleRenderer tentacle arms}, each arm moving its tip between anchor points.
 */
public class RigPuppetElement extends AnimatedSceneElementBase {

    /**
     * Ticks to deploy or stow the arms.
     */
    static final int DEPLOY_TICKS = 8;

    /**
     * Picks the netherite or copper tank block, and is passed on to drawPosed.
     */
    private final RigTier tier;
    /**
     * Kept so restart can return the puppet to where it began.
     */
    private final Vec3 startPos;
    private final float startYaw;

    /**
     * Each prev field holds the value from the previous tick, so renderLast can blend toward the
     * current value by the partial tick.
     */
    Vec3 pos, prevPos;
    float yaw, prevYaw;
    /**
     * The target of deploy: true raises it to 1 and false lowers it to 0, over DEPLOY_TICKS ticks.
     */
    boolean active;
    float deploy, prevDeploy;
    /**
     * Ticks since restart; age plus the partial tick is the time used for the sway and by
     * drawPosed.
     */
    int age;
    /**
     * One slot per arm; slot i becomes tips[i] in renderLast.
     */
    final Slot[] slots = new Slot[4];

    /**
     * Baked from the player layer on first render and reused after that, so its part rotations
     * carry over between frames.
     */
    private PlayerModel<?> model;

    /**
     * One arm's tip moving from one anchor to the next over duration ticks; a null to means the
     * arm has no anchor.
     */
    static final class Slot {
        Vec3 from;
        Vec3 fromNormal;
        Vec3 to;
        Vec3 toNormal;
        int elapsed;
        /**
         * Starting at 1 keeps progress from dividing by zero before the first set.
         */
        int duration = 1;

        /**
         * Starts a new move from where the tip was at the last whole tick, so a move cut off
         * halfway continues from mid-air instead of jumping. With no earlier target, from stays
         * null and the arm attaches from nothing. A null point makes the arm let go. Ticks below 1
         * become 1.
         */
        void set(Vec3 point, Vec3 normal, int ticks) {
            from = to == null ? null : tipAt(progress(0));
            fromNormal = toNormal;
            to = point;
            toNormal = normal;
            elapsed = 0;
            duration = Math.max(1, ticks);
        }

        /**
         * Fraction of the move done, clamped to 0..1; for example elapsed 3, duration 8 and pt 0.5
         * give 3.5 / 8 = 0.4375.
         */
        float progress(float pt) {
            return Mth.clamp((elapsed + pt) / duration, 0, 1);
        }

        /**
         * A straight blend from from to to, lifted in an arc that is 0 at both ends and largest at
         * p = 0.5. The height grows with distance and is capped at 1: a 1-block move peaks at 0.6,
         * and any move of 2.34 blocks or more peaks at 1.
         */
        Vec3 tipAt(float p) {
            if (to == null)
                return null;
            if (from == null || p >= 1)
                return to;
            double lift = Math.min(1, 0.3 + 0.3 * from.distanceTo(to)) * Math.sin(Math.PI * p);
            // The arc bends out along the average of both surface normals, so the tip lifts away
            // from the surfaces it moves between.
            Vec3 n = fromNormal.add(toNormal).normalize();
            return from.lerp(to, p).add(n.scale(lift));
        }
    }

    public RigPuppetElement(RigTier tier, Vec3 pos, float yaw) {
        this.tier = tier;
        this.startPos = pos;
        this.startYaw = yaw;
        restart();
    }

    void restart() {
        pos = prevPos = startPos;
        yaw = prevYaw = startYaw;
        active = false;
        prevDeploy = deploy = 0;
        age = 0;
        // Fresh slots drop any move in progress, along with its from and to points.
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new Slot();
        }
    }

    public Vec3 pos() {
        return pos;
    }

    @Override
    public void reset(PonderScene scene) {
        super.reset(scene);
        // Ponder calls reset when the scene restarts; without restart the puppet would replay from
        // its last state.
        restart();
    }

    @Override
    public void tick(PonderScene scene) {
        super.tick(scene);
        age++;
        // The current values are copied before this tick changes anything, so renders before the
        // next tick blend from them.
        prevPos = pos;
        prevYaw = yaw;
        prevDeploy = deploy;
        // deploy moves by 1/8 per tick, so it goes from 0 to 1 in 8 ticks, and the clamp holds it
        // there.
        deploy = Mth.clamp(deploy + (active ? 1 : -1) / (float) DEPLOY_TICKS, 0, 1);
        for (Slot s : slots) {
            // The timer stops at duration, so progress stays at 1 once the move is done.
            if (s.elapsed < s.duration)
                s.elapsed++;
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void renderLast(PonderLevel world, MultiBufferSource buffer, GuiGraphics graphics, float fade,
                              float pt) {
        if (model == null) {
            model = new PlayerModel(Minecraft.getInstance().getEntityModels().bakeLayer(ModelLayers.PLAYER), false);
        }
        // Light comes from the element's fade, so the puppet fades with the element.
        int light = lightCoordsFromFade(fade);

        Vec3 at = prevPos.lerp(pos, pt);
        float bodyYaw = Mth.rotLerp(pt, prevYaw, yaw);
        float time = age + pt;
        float dep = Mth.lerp(pt, prevDeploy, deploy);

        PoseStack ps = graphics.pose();
        ps.pushPose();
        ps.translate(at.x, at.y, at.z);

        PoseStack chain = new PoseStack(); // body orientation only, for taking world tips into tank space
        // Both stacks get the same body rotation so that chain matches ps, apart from the
        // translation and the GUI pose.
        bodySpace(ps, bodyYaw);
        bodySpace(chain, bodyYaw);
        // This must run before rendering and before the body.translateAndRotate calls below,
        // because they read the posed parts.
        poseModel(time, dep);

        VertexConsumer skin = buffer.getBuffer(RenderType.entityCutoutNoCull(DefaultPlayerSkin.getDefaultTexture()));
        model.renderToBuffer(ps, skin, light, OverlayTexture.NO_OVERLAY);

        // The rig is worn on the back, so its model is parented to the body box:
        ps.pushPose();
        model.body.translateAndRotate(ps);
        drawTank(ps, buffer, world, light);
        ps.popPose();

        // Tentacles extend from the tank, into tank space:
        ps.pushPose();
        model.body.translateAndRotate(ps);
        TentacleRenderer.toTankSpace(ps);
        model.body.translateAndRotate(chain);
        TentacleRenderer.toTankSpace(chain);
        // The inverse maps offsets from the puppet's position into tank space; chain has no
        // translation to at, so tips subtract at first.
        Matrix4f toTank = new Matrix4f(chain.last().pose()).invert();

        Vector3f[] tips = new Vector3f[4];
        Vector3f[] normals = new Vector3f[4];
        float[] attach = new float[4];
        for (int i = 0; i < 4; i++) {
            Slot s = slots[i];
            float p = s.progress(pt);
            // An arm gaining its first anchor attaches gradually;
            // one losing its anchor lets go of its last point.
            Vec3 tip = s.tipAt(p);
            Vec3 n = s.toNormal;
            attach[i] = 1;
            // The first anchor fades in: attach rises from 0 to 1 with p.
            if (s.to != null && s.from == null)
                attach[i] = p;
            if (s.to == null && s.from != null) {
                // tipAt returns null once to is null, so the tip is held at the last point while
                // attach falls from 1 to 0.
                tip = s.from;
                n = s.fromNormal;
                attach[i] = 1 - p;
            }
            // An arm that was never anchored keeps a null entry in tips and normals.
            if (tip == null)
                continue;

            Vec3 local = tip.subtract(at);
            tips[i] = toTank.transformPosition((float) local.x, (float) local.y, (float) local.z, new Vector3f());
            // The normal is normalized again after the inverse transform.
            normals[i] = toTank.transformDirection((float) n.x, (float) n.y, (float) n.z, new Vector3f())
                .normalize();
        }
        TentacleRenderer.drawPosed(ps, buffer, tier, tips, normals, attach, dep, time, light);

        ps.popPose();

        ps.popPose();
    }

    /**
     * Follows the usual living-entity setup: rotate to face the yaw, flip X and Y into model
     * space, then shift by 1.501 so the model's feet sit at the origin.
     */
    private static void bodySpace(PoseStack ps, float yaw) {
        ps.mulPose(Axis.YP.rotationDegrees(180 - yaw));
        ps.scale(-1, -1, 1);
        ps.translate(0, -1.501F, 0);
    }

    /** A standing player pose whose arms and legs raise and sway with deployment. */
    private void poseModel(float time, float dep) {
        model.setAllVisible(true);
        model.young = false;
        model.crouching = false;
        model.riding = false;
        model.head.xRot = 0.15F;
        model.head.yRot = 0;

        // At dep 0 the swing and the arm and leg offsets are all zero, so the pose stands still;
        // at dep 1 the arms sit at -0.25 and sway by up to 0.12.
        float swing = Mth.sin(time * 0.12F) * 0.12F * dep;
        model.rightArm.xRot = -0.25F * dep + swing;
        model.leftArm.xRot = -0.25F * dep - swing;
        model.rightArm.zRot = 0.08F;
        model.leftArm.zRot = -0.08F;
        model.rightLeg.xRot = 0.1F * dep - swing * 0.6F;
        model.leftLeg.xRot = -0.1F * dep + swing * 0.6F;
        // These rotations are set every frame because the shared model keeps the values from the
        // previous frame.
        model.rightArm.yRot = model.leftArm.yRot = model.rightLeg.yRot = model.leftLeg.yRot = 0;
        model.body.xRot = model.body.yRot = model.body.zRot = 0;

        // The outer skin layers copy their base parts so they move with them.
        model.hat.copyFrom(model.head);
        model.jacket.copyFrom(model.body);
        model.leftSleeve.copyFrom(model.leftArm);
        model.rightSleeve.copyFrom(model.rightArm);
        model.leftPants.copyFrom(model.leftLeg);
        model.rightPants.copyFrom(model.rightLeg);
    }

    private void drawTank(PoseStack ps, MultiBufferSource buffer, PonderLevel world, int light) {
        // Any tier other than NETHERITE uses the copper block.
        RigBlock block = tier == RigTier.NETHERITE ? EvvitiaBlocks.NETHERITE_TENTACLE_RIG.get()
            : EvvitiaBlocks.COPPER_TENTACLE_RIG.get();
        BlockState state = block.defaultBlockState()
            .setValue(BacktankBlock.HORIZONTAL_FACING, Direction.SOUTH);
        VertexConsumer vc = buffer.getBuffer(Sheets.cutoutBlockSheet());

        SuperByteBuffer tank = CachedBuffers.block(state);
        SuperByteBuffer cogs = CachedBuffers.partial(BacktankRenderer.getCogsModel(state), state);
        SuperByteBuffer nob = CachedBuffers.partial(BacktankRenderer.getShaftModel(state), state);

        // Moves and flips the block-space model from the body-box origin onto the back.
        ps.translate(-0.5F, 0.625F, 1);
        ps.scale(1, -1, -1);
        tank.disableDiffuse()
            .light(light)
            .renderInto(ps, vc);
        // The shaft model is shifted down 3/16 of a block.
        nob.disableDiffuse()
            .translate(0, -3 / 16f, 0)
            .light(light)
            .renderInto(ps, vc);
        // The cogs turn about an axis through (6.5/16, 11/16): move to that axis, rotate, move
        // back. The angle is twice the render time, in degrees, wrapped at 360.
        cogs.center()
            .rotateYDegrees(180)
            .uncenter()
            .translate(0, 6.5f / 16, 11 / 16f)
            .rotate(AngleHelper.rad((2 * AnimationTickHolder.getRenderTime(world)) % 360), Direction.EAST)
            .translate(0, -6.5f / 16, -11 / 16f)
            .disableDiffuse()
            .light(light)
            .renderInto(ps, vc);
    }
}
