/* Stand-in for Ponder's FadeIntoSceneInstruction: adds an element to the scene and fades it in. */
package net.createmod.ponder.foundation.instruction;

import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.element.AnimatedSceneElementBase;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

public abstract class FadeIntoSceneInstruction<T extends AnimatedSceneElementBase> extends TickingInstruction {
    protected final Direction fadeInFrom;
    protected final T element;

    public FadeIntoSceneInstruction(int fadeInTicks, Direction fadeInFrom, T element) {
        super(false, fadeInTicks);
        this.fadeInFrom = fadeInFrom;
        this.element = element;
    }

    protected abstract Class<T> getElementClass();

    @Override
    protected void firstTick(PonderScene scene) {
        super.firstTick(scene);
        scene.addElement(element);
        element.setVisible(true);
        element.setFade(0);
        element.setFadeVec(fadeInFrom == null ? Vec3.ZERO
                : new Vec3(fadeInFrom.getStepX(), fadeInFrom.getStepY(), fadeInFrom.getStepZ()).scale(.5f));
    }

    @Override
    public void tick(PonderScene scene) {
        super.tick(scene);
        element.setFade(totalTicks == 0 ? 1 : 1 - remainingTicks / (float) totalTicks);
    }
}
