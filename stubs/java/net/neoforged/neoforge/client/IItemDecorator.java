/* Stand-in for NeoForge's IItemDecorator: draws extra marks over an item icon in a GUI. */
package net.neoforged.neoforge.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

public interface IItemDecorator {
    /** Returns true if the render state was changed (the caller then resets it). */
    boolean render(GuiGraphics guiGraphics, Font font, ItemStack stack, int xOffset, int yOffset);
}
