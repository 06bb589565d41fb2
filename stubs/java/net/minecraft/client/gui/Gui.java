/* Stand-in for Minecraft's Gui (the HUD): action-bar message, title, subtitle and chat. */
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class Gui {
    private final Minecraft minecraft;
    private final ChatComponent chat = new ChatComponent();
    @Nullable private Component overlayMessageString;
    private int overlayMessageTime;
    private boolean animateOverlayMessageColor;
    @Nullable private Component title;
    @Nullable private Component subtitle;
    private int titleTime;
    private int titleFadeInTime = 10;
    private int titleStayTime = 70;
    private int titleFadeOutTime = 20;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * Counts down even while paused; Minecraft's Gui.tick leaves these timers alone when paused is
     * true.
     */
    public void tick(boolean paused) {
        if (overlayMessageTime > 0) overlayMessageTime--;
        if (titleTime > 0 && --titleTime <= 0) {
            title = null;
            subtitle = null;
        }
    }

    /** Shows a message over the hotbar for 60 ticks. */
    public void setOverlayMessage(Component message, boolean animateColor) {
        overlayMessageString = message;
        overlayMessageTime = 60;
        animateOverlayMessageColor = animateColor;
    }

    /** Shows the title (and any subtitle set before it) for the set times. */
    public void setTitle(Component title) {
        this.title = title;
        titleTime = titleFadeInTime + titleStayTime + titleFadeOutTime;
    }

    public void setSubtitle(Component subtitle) {
        this.subtitle = subtitle;
    }

    public void setTimes(int fadeIn, int stay, int fadeOut) {
        if (fadeIn >= 0) titleFadeInTime = fadeIn;
        if (stay >= 0) titleStayTime = stay;
        if (fadeOut >= 0) titleFadeOutTime = fadeOut;
        if (titleTime > 0) titleTime = titleFadeInTime + titleStayTime + titleFadeOutTime;
    }

    public void clear() {
        title = null;
        subtitle = null;
        titleTime = 0;
    }

    @Nullable
    public Component overlayMessage() {
        return overlayMessageTime > 0 ? overlayMessageString : null;
    }

    @Nullable
    public Component title() {
        return title;
    }

    @Nullable
    public Component subtitle() {
        return subtitle;
    }

    public ChatComponent getChat() {
        return chat;
    }
}
