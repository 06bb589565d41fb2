/*
 * Draws a durability bar on both rig tiers' item icons; register attaches one shared decorator
 * instance to each item, and render does the drawing for each stack it is given. It only draws for
 * damaged stacks: a black 13-by-2 strip, topped by a coloured strip whose length and hue follow
 * the durability left. It returns false in both cases.
 */
package dev.evvitia.client;

import dev.evvitia.registry.EvvitiaItems;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.IItemDecorator;

/**
 * Draws the rig's wear bar on its item icon.
 */
public final class RigItemDecorator implements IItemDecorator {

    private RigItemDecorator() {}

    public static void register(net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent event) {
        RigItemDecorator decorator = new RigItemDecorator();
        // Both rig tiers share the decorator.
        event.register(EvvitiaItems.COPPER_TENTACLE_RIG.get(), decorator);
        event.register(EvvitiaItems.NETHERITE_TENTACLE_RIG.get(), decorator);
    }

    @Override
    public boolean render(GuiGraphics graphics, Font font, ItemStack stack, int x, int y) {
        if (!stack.isDamaged()) return false;
        int max = stack.getMaxDamage();
        // Fraction of durability left, floored at 0. Example: max 250 and damage 200 give 0.2, so
        // width = round(0.2 × 13) = 3 of 13 pixels.
        float left = Math.max(0, (max - stack.getDamageValue()) / (float) max);
        int width = Math.round(left * 13.0F);
        // Full is green, empty is red.
        int color = Mth.hsvToRgb(left / 3.0F, 1.0F, 1.0F);
        int bx = x + 2;
        int by = y + 11;
        graphics.pose().pushPose();
        // Raises the bar to depth 200 so it draws over the item model; pushPose and popPose keep
        // this shift from reaching later drawing.
        graphics.pose().translate(0.0F, 0.0F, 200.0F);
        // The black strip is two pixels tall, but the coloured strip covers only its top row, so a
        // dark line always stays under it.
        graphics.fill(RenderType.guiOverlay(), bx, by, bx + 13, by + 2, 0xFF000000);
        graphics.fill(RenderType.guiOverlay(), bx, by, bx + width, by + 1, color | 0xFF000000);
        graphics.pose().popPose();
        return false;
    }
}
