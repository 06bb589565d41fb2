/*
 * A per-tick state machine for the grab key. tick turns click counts and the down state into NONE,
 * GRAB or SET_DOWN. A press while holding arms a pending set-down that the matching release
 * answers. scrolled, threw and turned only take effect while a press is pending, and cancel its
 * set-down.
 */
package dev.evvitia.client;

/**
 * The grab key's state: a press with nothing held grabs; a press while holding sets down on
 * release, unless a scroll, throw or turn happened in between.
 *
 * <p>Pure, so it can be tested without a level.
 */
public final class GrabKeyState {

    /** What the key asks for this tick. */
    public enum Action { NONE, GRAB, SET_DOWN }

    /**
     * wasDown keeps the key's state from the previous tick, so holding the key does not count as
     * new presses.
     */
    private boolean wasDown;
    private boolean pending;
    private boolean scrolled;
    private boolean threw;
    private boolean turned;

    /**
     * Reads the key for one tick. A fresh press with nothing held grabs at once. A fresh press
     * while holding starts a pending set-down, answered on release: it sets down only if no
     * scroll, throw or turn came in between.
     */
    public Action tick(int clicks, boolean down, boolean holding) {
        // A click that comes and goes within one tick (clicks > 0, down false) still counts as a
        // press. While holding, that press and its release both land in this call, giving SET_DOWN
        // in the same tick.
        boolean press = !wasDown && (down || clicks > 0);
        wasDown = down;
        /* Nothing held means nothing to set down: drop any pending release. */
        if (!holding) pending = false;
        if (press) {
            if (!holding) return Action.GRAB;
            // A second press while one is already pending keeps the existing flags, so an earlier
            // scroll, throw or turn still cancels.
            if (!pending) {
                pending = true;
                scrolled = false;
                threw = false;
                turned = false;
            }
        }
        // The release is read from down alone. A press that is still held stays pending across
        // ticks.
        if (pending && !down) {
            pending = false;
            return !scrolled && !threw && !turned ? Action.SET_DOWN : Action.NONE;
        }
        return Action.NONE;
    }

    /**
     * Marks a scroll during a pending press, so its release does not set down.
     */
    public void scrolled() {
        if (pending) scrolled = true;
    }

    /**
     * Marks a throw during a pending press, so its release does not set down.
     */
    public void threw() {
        if (pending) threw = true;
    }

    /**
     * Marks a turn during a pending press, so its release does not set down.
     */
    public void turned() {
        if (pending) turned = true;
    }

    /** Whether a press on a held grab is waiting for its release. */
    public boolean pending() {
        return pending;
    }

    /** Forgets any held press. */
    public void reset() {
        // Clearing wasDown as well means a key held through a reset reads as a fresh press on the
        // next tick.
        pending = scrolled = threw = turned = wasDown = false;
    }
}
