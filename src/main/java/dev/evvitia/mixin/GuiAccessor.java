/*
 * Mixin accessor that reads the HUD's current overlay message, which may be null, and the ticks it
 * has left.
 */
package dev.evvitia.mixin;

import net.minecraft.client.gui.Gui;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads the current overlay message and its remaining time. */
@Mixin(Gui.class)
public interface GuiAccessor {

    @Nullable @Accessor("overlayMessageString")
    Component evvitia$overlayMessage();

    @Accessor("overlayMessageTime")
    int evvitia$overlayMessageTime();
}
