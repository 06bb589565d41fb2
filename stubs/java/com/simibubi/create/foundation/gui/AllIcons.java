/* Stand-in for Create's AllIcons: 16x16 icons cut from Create's icon atlas. */
package com.simibubi.create.foundation.gui;

import com.simibubi.create.Create;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class AllIcons {
    public static final ResourceLocation ICON_ATLAS = Create.asResource("textures/gui/icons.png");
    public static final int ICON_ATLAS_SIZE = 256;
    private static int nextX, nextY;

    /**
     * This stub declares only five icons, and next() places them in columns 0 to 4 of the atlas's
     * top row in this order; Create declares many more.
     */
    public static final AllIcons
        I_CONFIRM = next(),
        I_TOOL_MOVE_Y = next(),
        I_PRIORITY_VERY_HIGH = next(),
        I_ACTIVE = next(),
        I_TARGET = next();

    private final int iconX;
    private final int iconY;

    public AllIcons(int x, int y) {
        iconX = x * 16;
        iconY = y * 16;
    }

    private static AllIcons next() {
        AllIcons icon = new AllIcons(nextX, nextY);
        if (++nextX == ICON_ATLAS_SIZE / 16) {
            nextX = 0;
            nextY++;
        }
        return icon;
    }

    public void render(GuiGraphics graphics, int x, int y) {
        graphics.blit(ICON_ATLAS, x, y, iconX, iconY, 16, 16);
    }
}
