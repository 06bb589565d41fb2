/* Stand-in for Catnip's GuiGameElement: draws an item on a screen at a position and scale. */
package net.createmod.catnip.gui.element;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

public class GuiGameElement {
    public static GuiRenderBuilder of(ItemStack stack) {
        return new GuiRenderBuilder(stack);
    }

    public static class GuiRenderBuilder {
        private final ItemStack stack;
        private double x, y, z;
        private double scale = 1;

        GuiRenderBuilder(ItemStack stack) {
            this.stack = stack;
        }

        public GuiRenderBuilder at(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        public GuiRenderBuilder scale(double scale) {
            this.scale = scale;
            return this;
        }

        public void render(GuiGraphics graphics) {
            var pose = graphics.pose();
            pose.pushPose();
            pose.translate(x, y, z);
            pose.scale((float) scale, (float) scale, (float) scale);
            graphics.renderItem(stack, 0, 0);
            pose.popPose();
        }
    }
}
