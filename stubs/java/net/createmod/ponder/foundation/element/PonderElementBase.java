/* Stand-in for Ponder's PonderElementBase: a thing shown in a scene that ticks with it. */
package net.createmod.ponder.foundation.element;

import net.createmod.ponder.foundation.PonderScene;

public abstract class PonderElementBase {
    private boolean visible = true;

    public void tick(PonderScene scene) {
    }

    public void reset(PonderScene scene) {
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
