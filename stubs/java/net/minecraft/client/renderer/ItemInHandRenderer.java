/* Stand-in for Minecraft's ItemInHandRenderer: the first-person hands, each behind NeoForge's RenderHandEvent. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.common.NeoForge;

public class ItemInHandRenderer {
    private final Minecraft minecraft;

    public ItemInHandRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Each hand: the event first (a canceled one is not drawn), then its held item. */
    public void renderHandsWithItems(float partialTick, PoseStack ps, MultiBufferSource.BufferSource buffers,
            LocalPlayer player, int light) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (NeoForge.EVENT_BUS.post(new RenderHandEvent(hand, ps, buffers, light, partialTick, stack)).isCanceled()) continue;
            boolean left = (hand == InteractionHand.MAIN_HAND) == (player.getMainArm() == HumanoidArm.LEFT);
            minecraft.getItemRenderer().renderStatic(player, stack, left ? ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                    : ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, left, ps, buffers, player.level(), light,
                    OverlayTexture.NO_OVERLAY, player.getId());
        }
        buffers.endBatch();
    }
}
