/*
 * Draws a Rig worn in a player's Curios back slot as Create's backtank block, with its shaft and
 * turning cogs, and then draws the Rig's tentacles. init registers this renderer for the two Rig
 * items once client setup runs. render checks that the slot, the entity, the parent model and the
 * WornRig state all match, then calls drawTank and TentacleLayer.drawOnBody. drawTank does all its
 * work inside one pushed pose tied to the body part, so the tank moves with the torso.
 */
package dev.evvitia.compat.curios;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.simibubi.create.content.equipment.armor.BacktankBlock;
import com.simibubi.create.content.equipment.armor.BacktankRenderer;

import dev.evvitia.client.TentacleLayer;
import dev.evvitia.registry.EvvitiaItems;
import dev.evvitia.rig.TentacleRigItem;
import dev.evvitia.rig.WornRig;

import net.createmod.catnip.animation.AnimationTickHolder;
import net.createmod.catnip.math.AngleHelper;
import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.CuriosRendererRegistry;
import top.theillusivec4.curios.api.client.ICurioRenderer;

/**
 * Client side of the Curios back slot: the Rig on Curios' "back" is
 * drawn with Create's backtank model, cogs turning included, and its
 * tentacles on top.
 */
public final class CuriosClient implements ICurioRenderer {

    /**
     * Private, but the CuriosClient::new method references below can still use it as the renderer
     * factory.
     */
    private CuriosClient() {
    }

    /** Registers the renderer for both Rig items on client setup. */
    public static void init(IEventBus modBus) {
        // Registration waits for client setup, so it only runs on the client and only after the
        // items are registered.
        modBus.addListener((FMLClientSetupEvent event) -> {
            CuriosRendererRegistry.register(EvvitiaItems.COPPER_TENTACLE_RIG.get(), CuriosClient::new);
            CuriosRendererRegistry.register(EvvitiaItems.NETHERITE_TENTACLE_RIG.get(), CuriosClient::new);
        });
    }

    @Override
    public <T extends LivingEntity, M extends EntityModel<T>> void render(ItemStack stack, SlotContext slot,
                                                                          PoseStack poseStack, RenderLayerParent<T, M> renderLayerParent,
                                                                          MultiBufferSource buffers, int light, float limbSwing,
                                                                          float limbSwingAmount, float partialTicks,
                                                                          float ageInTicks, float netHeadYaw, float headPitch) {
        // A HumanoidModel is required because both the tank and the tentacles are anchored to its
        // body part.
        if (slot.cosmetic() || !(slot.entity() instanceof Player player)
                || !(renderLayerParent.getModel() instanceof HumanoidModel<?> parentModel)) {
            return;
        }
        // Only the Rig actually worn in this back slot, and not while sleeping
        WornRig worn = WornRig.of(player);
        // The stack is compared by reference, so only the exact stack WornRig reports in the back
        // is drawn, and an identical copy in another slot draws nothing.
        if (!worn.inBack() || worn.stack() != stack
                || !(worn.item() instanceof TentacleRigItem item)
                || player.getPose() == Pose.SLEEPING) {
            return;
        }
        // Both calls use the same parentModel.body, so the tentacles line up with the tank.
        drawTank(poseStack, buffers, light, player, item, stack.hasFoil(), parentModel);
        TentacleLayer.drawOnBody(poseStack, buffers, light, player, item, partialTicks, parentModel.body);
    }

    private static void drawTank(PoseStack poseStack, MultiBufferSource buffers, int light, Player player,
                                 TentacleRigItem item, boolean foil, HumanoidModel<?> parentModel) {
        // When the stack has foil, the cutout block sheet gets the enchantment glint layered on.
        VertexConsumer builder = ItemRenderer.getFoilBuffer(buffers, Sheets.cutoutBlockSheet(), false, foil);
        // Always facing south, so the tank sits on the back
        BlockState state = item.getBlock().defaultBlockState()
                .setValue(BacktankBlock.HORIZONTAL_FACING, Direction.SOUTH);
        SuperByteBuffer tank = CachedBuffers.block(state);
        SuperByteBuffer cogsModel = CachedBuffers.partial(BacktankRenderer.getCogsModel(state), state);
        SuperByteBuffer shaftModel = CachedBuffers.partial(BacktankRenderer.getShaftModel(state), state);

        poseStack.pushPose();
        parentModel.body.translateAndRotate(poseStack);
        // The translation is applied in body space before the flip below. Block corner (0,0,0)
        // lands at (-0.5, 0.625, 1) and corner (1,1,1) at (0.5, -0.375, 0), centred across the
        // back.
        poseStack.translate(-0.5f, 0.625f, 1f);
        // Flips Y and Z so the block model sits upright and faces out from the body.
        poseStack.scale(1, -1, -1);

        tank.disableDiffuse()
                .light(light)
                .renderInto(poseStack, builder);

        // Create's shaft offset
        shaftModel.disableDiffuse()
                .translate(0, -3 / 16f, 0)
                .light(light)
                .renderInto(poseStack, builder);

        // The cogs are turned 180° about the block centre, then spun about the east axis through
        // the pivot (0, 0.40625, 0.6875). For a render time of 200, 200*2 % 360 gives 40°.
        cogsModel.center()
                .rotateYDegrees(180)
                .uncenter()
                .translate(0, 0.40625f, 0.6875f)
                .rotate(AngleHelper.rad(AnimationTickHolder.getRenderTime(player.level()) * 2 % 360), Direction.EAST)
                .translate(0, -0.40625f, -0.6875f)
                .disableDiffuse()
                .light(light)
                .renderInto(poseStack, builder);

        // Matches pushPose, so the tentacle drawing gets poseStack back without the tank's
        // transforms.
        poseStack.popPose();
    }
}
