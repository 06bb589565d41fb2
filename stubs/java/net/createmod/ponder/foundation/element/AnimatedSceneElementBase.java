/* Stand-in for Ponder's AnimatedSceneElementBase: a scene element that fades in and out and draws itself. */
package net.createmod.ponder.foundation.element;

import net.createmod.ponder.api.level.PonderLevel;
import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public abstract class AnimatedSceneElementBase extends PonderElementBase {
    protected Vec3 fadeVec = Vec3.ZERO;
    protected float fade;
    protected float prevFade;

    public void setFade(float fade) {
        prevFade = this.fade;
        this.fade = fade;
    }

    public void setFadeVec(Vec3 fadeVec) {
        this.fadeVec = fadeVec;
    }

    public float getFade(float partialTicks) {
        return Mth.lerp(partialTicks, prevFade, fade);
    }

    @Override
    public void reset(PonderScene scene) {
        super.reset(scene);
        fade = prevFade = 0;
    }

    /** Draws the element at its current fade, if visible. */
    public void renderLast(PonderLevel world, MultiBufferSource buffer, GuiGraphics graphics, float pt) {
        if (!isVisible()) return;
        float currentFade = getFade(pt);
        if (currentFade <= 0) return;
        renderLast(world, buffer, graphics, currentFade, pt);
    }

    protected void renderLast(PonderLevel world, MultiBufferSource buffer, GuiGraphics graphics, float fade, float pt) {
    }

    /** Packed light, from dark at fade 0 to full bright at fade 1. */
    protected int lightCoordsFromFade(float fade) {
        int level = Mth.clamp(Math.round(15 * fade), 0, 15);
        return level << 4 | level << 20;
    }
}
