/* Stand-in for Minecraft's GameRenderer: holds the main camera, picks the crosshair target and draws the first-person hands. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    public final ItemInHandRenderer itemInHandRenderer;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.itemInHandRenderer = new ItemInHandRenderer(minecraft);
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    /** Sets the client's crosshair target from the camera entity, in the player's block and entity reach. */
    public void pick(float partialTick) {
        Entity entity = minecraft.getCameraEntity();
        if (entity == null || minecraft.level == null || minecraft.player == null) return;
        minecraft.hitResult = pick(entity, minecraft.player.blockInteractionRange(),
                minecraft.player.entityInteractionRange(), partialTick);
    }

    /** The nearer of the entity and the block in reach along the look, else a miss at the end of the reach. */
    private HitResult pick(Entity entity, double blockRange, double entityRange, float partialTick) {
        double range = Math.max(blockRange, entityRange);
        Vec3 eye = entity.getEyePosition(partialTick);
        Vec3 look = entity.getViewVector(partialTick);
        Vec3 end = eye.add(look.scale(range));
        BlockHitResult block = entity.level().clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, entity));
        double blockDist = block.getType() == HitResult.Type.MISS ? range : block.getLocation().distanceTo(eye);
        AABB box = entity.getBoundingBox().expandTowards(look.scale(range)).inflate(1.0);
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(entity, eye, end, box,
                e -> !e.isSpectator() && e.isPickable(), blockDist * blockDist);
        if (hit != null && hit.getLocation().distanceTo(eye) <= entityRange) return hit;
        if (block.getType() != HitResult.Type.MISS && blockDist <= blockRange) return block;
        return BlockHitResult.miss(end, Direction.getNearest(-look.x, -look.y, -look.z), BlockPos.containing(end));
    }

    /** The first-person hands, drawn when the camera is the player's own eyes and the GUI is shown; they sway with the walk. */
    public void renderItemInHand(float partialTick) {
        LocalPlayer player = minecraft.player;
        if (player == null || minecraft.level == null || !minecraft.options.getCameraType().isFirstPerson()
                || minecraft.options.hideGui || minecraft.getCameraEntity() != player || player.isSleeping()
                || player.isSpectator()) return;
        PoseStack ps = new PoseStack();
        bobView(ps, partialTick);
        itemInHandRenderer.renderHandsWithItems(partialTick, ps, minecraft.renderBuffers().bufferSource(),
                player, LevelRenderer.getLightColor(minecraft.level, player.blockPosition()));
    }

    /** The walk's sway from the camera player's bob: a dip from side to side with a slight roll and tilt. */
    public void bobView(PoseStack ps, float partialTick) {
        if (!(minecraft.getCameraEntity() instanceof Player p)) return;
        float phase = -p.moveDist * (float) Math.PI;
        float bob = Mth.lerp(partialTick, p.oBob, p.bob);
        ps.translate(Mth.sin(phase) * bob * 0.5F, -Math.abs(Mth.cos(phase) * bob), 0.0F);
        ps.mulPose(Axis.ZP.rotationDegrees(Mth.sin(phase) * bob * 3.0F));
        ps.mulPose(Axis.XP.rotationDegrees(Math.abs(Mth.cos(phase - 0.2F) * bob) * 5.0F));
    }
}
