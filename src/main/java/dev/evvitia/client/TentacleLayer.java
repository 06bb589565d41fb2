/*
 * Draws a worn tentacle rig in two ways: as a render layer added to every player renderer,
 * anchored to the body model part, and as a separate first-person pass after entities for the
 * local player, rooted at the feet. Both paths build a TentacleRenderer.Space from a copied pose
 * matrix and the camera position, then call TentacleRenderer.drawRig and ActuatorRenderer.draw
 * inside TentacleRenderer.run. The chosen detail level is stored back on the player's
 * RigVisuals.Visual, so each frame's choice depends on the last. inView gives callers a frustum
 * test widened to cover the tentacles.
 */
package dev.evvitia.client;

import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.evvitia.rig.Actuators;
import dev.evvitia.rig.RigSlot;
import dev.evvitia.rig.TentacleRigItem;
import dev.evvitia.rig.WornRig;

import java.util.LinkedHashMap;
import java.util.SequencedMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Render layer that draws a chest-worn tentacle rig on the player model in third
 * person. First person, where the player model isn't drawn, is handled by a
 * separate pass after entities.
 */
@EventBusSubscriber(modid = "evvitia", value = Dist.CLIENT)
public class TentacleLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    // Dedicated buffers for the first-person pass, with separate builders for the
    // glint render types.
    private static final ByteBufferBuilder FIRST_PERSON_BUFFER = new ByteBufferBuilder(256 * 1024);
    /**
     * One builder per glint render type, each sized by that type's own bufferSize, held for the
     * whole session and reused by every first-person frame.
     */
    private static final SequencedMap<RenderType, ByteBufferBuilder> FIRST_PERSON_GLINT = glintBuffers();
    private static final double ARM_SLACK = 2.0;

    public TentacleLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void render(PoseStack ps, MultiBufferSource buffers, int light, AbstractClientPlayer player,
                       float limbSwing, float limbSwingAmount, float pt, float ageInTicks, float netHeadYaw,
                       float headPitch) {
        // Sleeping and spectating players never get the rig drawn by this layer.
        if (player.getPose() == Pose.SLEEPING || player.isSpectator()) return;
        WornRig worn = WornRig.of(player);
        // Rigs worn in any slot other than the chest are skipped here.
        if (worn.slot() != RigSlot.CHEST) return;
        drawOnBody(ps, buffers, light, player, worn.item(), pt, getParentModel().body);
    }

    /**
     * Draw the rig anchored to `body`, in tank space. The rig is drawn in world mode
     * when the tank's centre lies within 1.5 blocks of the player's position raised
     * by 1.1 blocks.
     */
    public static void drawOnBody(PoseStack ps, MultiBufferSource buffers, int light,
                                  Player player, TentacleRigItem rig,
                                  float pt, ModelPart body) {
        TentacleRenderer.run(() -> {
            ps.pushPose();
            // Body transform first, then tank space, so the rig follows the body part's rotation;
            // swapping the two would place the rig in model space instead.
            body.translateAndRotate(ps);
            TentacleRenderer.toTankSpace(ps);
            // Copied, so later pushes and pops on the stack can't change the matrix the Space
            // holds.
            Matrix4f m = new Matrix4f(ps.last().pose());
            Vec3 cam = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
            // Camera-relative point 1.1 blocks above the player's position, which is also the
            // distance used for detail below.
            Vec3 at = player.getPosition(pt).add(0, 1.1, 0).subtract(cam);
            Vector3f c = m.transformPosition(0.5f, 0.5f, 0.5f, new Vector3f());
            // Example: if the transformed tank centre lies 0.4 from that point, world is true; at
            // 2.0 it is false and the rig is drawn in non-world mode.
            boolean world = c.distance((float) at.x, (float) at.y, (float) at.z) < 1.5f;
            RigVisuals.Visual visual = RigVisuals.get(player);
            TentacleRenderer.Space space = new TentacleRenderer.Space(m, cam, world,
                    false, light, lod(visual, at.length()));
            TentacleRenderer.drawRig(ps, buffers, player, rig.tier(), visual, pt, space);
            ActuatorRenderer.draw(ps, buffers, player, rig.tier(), pt, space,
                    ActuatorRenderer.Pass.ALL);
            ps.popPose();
        });
    }

    /**
     * True when `player`'s visible rig may be inside the frustum: the player's box is
     * grown to cover each slot's target segment and its recently drawn tip.
     */
    public static boolean inView(Player player, Frustum frustum) {
        RigVisuals.Visual v = RigVisuals.get(player);
        // No visual state or a hidden rig means there is nothing to draw, so the player is
        // reported out of view.
        if (v == null || !v.visible()) return false;
        AABB box = player.getBoundingBox();
        for (int i = 0; i < 4; i++) {
            RigVisuals.Slot s = v.slot(i);
            if (s.target() != null) {
                // Grows the box to take in the whole target segment, from point(0) to point(1).
                box = box.minmax(new AABB(s.point(0f), s.point(1f)));
            }
            // The last drawn tip is only included when s.fresh accepts the current tick count.
            if (s.fresh(player.tickCount)) {
                box = box.minmax(new AABB(s.drawnTip, s.drawnTip));
            }
        }
        // Extra margin for the tube bending away from its endpoints.
        return frustum.isVisible(box.inflate(ARM_SLACK));
    }

    /**
     * Detail by distance: 0 full, 1 reduced, 2 lowest. The thresholds drop by two
     * blocks once a coarser level is reached, so a player hovering at a boundary
     * doesn't flicker between levels.
     */
    static int lod(RigVisuals.Visual visual, double distance) {
        // A missing visual always starts from level 0 and keeps no memory; otherwise the result is
        // written back as the next frame's previous level.
        int lod = lod(distance, visual == null ? 0 : visual.lod);
        if (visual != null) visual.lod = lod;
        return lod;
    }

    static int lod(double distance, int prev) {
        // Example: with prev 0 at 23 blocks the result is 1; the next frame has prev 1, so near
        // becomes 22 and 23 blocks stays at 1 until the player comes inside 22.
        double near = prev >= 1 ? 22.0 : 24.0;
        double far = prev >= 2 ? 46.0 : 48.0;
        return distance < near ? 0 : distance < far ? 1 : 2;
    }

    @SubscribeEvent
    static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        for (PlayerSkin.Model model : event.getSkins()) {
            // Only skins whose renderer is a LivingEntityRenderer with a PlayerModel get the
            // layer; other renderers are passed over.
            if (!(event.getSkin(model) instanceof LivingEntityRenderer<?, ?> r)) continue;
            if (!(r.getModel() instanceof PlayerModel)) continue;
            // The cast is unchecked because only the model's raw type was tested above.
            @SuppressWarnings("unchecked")
            LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> pr =
                    (LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>>) r;
            pr.addLayer(new TentacleLayer(pr));
        }
    }

    /**
     * First person: the body model isn't drawn, so the rig and any fitted actuators
     * are drawn here after entities, rooted by {@link #firstPersonTank}, into the
     * dedicated first-person buffers.
     */
    @SubscribeEvent
    static void onFirstPerson(RenderLevelStageEvent event) {
        // The event fires for several stages; drawing only at AFTER_ENTITIES keeps this to one
        // pass per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || !mc.options.getCameraType().isFirstPerson()) return;
        // Returns when the camera is on another entity, since the player's own rig would then be
        // seen from elsewhere.
        if (mc.getCameraEntity() != player || player.isSpectator()) return;
        if (!(WornRig.of(player).item() instanceof TentacleRigItem rig)) return;
        if (player.getPose() == Pose.SLEEPING) return;
        RigVisuals.Visual visual = RigVisuals.get(player);
        boolean tentacles = visual != null && visual.visible();
        // Actuators are hidden while the player is scoping.
        boolean actuators = Actuators.fitted(player) && !player.isScoping();
        if (!tentacles && !actuators) return;
        float pt = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        // The projection matrix is passed to ActuatorRenderer before any drawing in this pass.
        ActuatorRenderer.worldProjection(event.getProjectionMatrix());
        TentacleRenderer.run(() -> {
            Vec3 cam = event.getCamera().getPosition();
            PoseStack ps = event.getPoseStack();
            ps.pushPose();
            firstPersonTank(ps, player, pt, cam);
            // An immediate buffer source over the dedicated first-person buffers, so this pass
            // doesn't share builders with the main entity batch.
            MultiBufferSource.BufferSource buffers = MultiBufferSource.immediateWithBuffers(
                    FIRST_PERSON_GLINT, FIRST_PERSON_BUFFER);
            // Full-bright light
            TentacleRenderer.Space space = new TentacleRenderer.Space(
                    new Matrix4f(ps.last().pose()), cam, true, true, LightTexture.FULL_BRIGHT, 0);
            if (tentacles) {
                TentacleRenderer.drawRig(ps, buffers, player, rig.tier(), visual, pt, space);
            }
            if (actuators) {
                ActuatorRenderer.draw(ps, buffers, player, rig.tier(), pt, space,
                        ActuatorRenderer.Pass.WORLD);
            }
            ps.popPose();
            // Flushes every buffered vertex before the lambda returns, so the static builders are
            // empty again for the next frame.
            buffers.endBatch();
        });
    }

    private static SequencedMap<RenderType, ByteBufferBuilder> glintBuffers() {
        SequencedMap<RenderType, ByteBufferBuilder> map = new LinkedHashMap<>();
        for (RenderType type : new RenderType[]{RenderType.armorEntityGlint(), RenderType.glint(),
                RenderType.glintTranslucent(), RenderType.entityGlint(), RenderType.entityGlintDirect()}) {
            // LinkedHashMap keeps these five types in the order listed.
            map.put(type, new ByteBufferBuilder(type.bufferSize()));
        }
        return map;
    }

    /** Root at the player's feet, turned by body yaw and tilted by swimming, then move into tank space. */
    static void firstPersonTank(PoseStack ps, Player player, float pt, Vec3 cam) {
        // Camera-relative, so vertices stay near zero.
        Vec3 at = player.getPosition(pt).subtract(cam);
        // Moves to the feet; the camera was subtracted first, so this offset stays small.
        ps.translate(at.x, at.y, at.z);
        // rotLerp blends the old and new body yaw the short way round; 180 minus the yaw faces the
        // rig the way the body model does.
        ps.mulPose(Axis.YP.rotationDegrees(180f - Mth.rotLerp(pt, player.yBodyRotO, player.yBodyRot)));
        // The same swim-tilt blend the player's body model uses
        float swim = player.getSwimAmount(pt);
        if (swim > 0f) {
            boolean stand = !player.isInWater() && !player.isInFluidType(
                    (fluidType, height) -> player.canSwimInFluidType(fluidType));
            // Out of any swimmable fluid the tilt target is a flat -90 degrees; in fluid the
            // player's pitch is added to it. Example: swim 0.5 while standing gives -45 degrees.
            float flat = stand ? -90f : -90f - player.getXRot();
            ps.mulPose(Axis.XP.rotationDegrees(Mth.lerp(swim, 0f, flat)));
            // The visually swimming body is also shifted down one block and 0.3 forward.
            if (player.isVisuallySwimming()) ps.translate(0f, -1f, 0.3f);
        }
        // Only after the feet, yaw and swim transforms does the stack move into tank space.
        TentacleRenderer.bodyToTank(ps);
    }
}
