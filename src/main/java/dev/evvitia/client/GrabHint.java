/*
 * Keeps the count and landing tick for the grab caption. landed counts a showing and stops
 * allowing more once HOLDS is reached, renews fires on the one tick a held grab should refresh it,
 * and reset starts over. One instance holds the state between calls.
 */
package dev.evvitia.client;

/**
 * Counts how many times the grab caption has been shown, and when it last landed.
 *
 * <p>Pure: the time arrives as a tick number, so the rules can be tested without a level.
 */
public final class GrabHint {

    /** How many times the caption is shown at most. */
    public static final int HOLDS = 2;

    /** How long a landed caption lasts, in ticks. */
    public static final int TICKS = 100;

    /** Ticks left on the caption at which a still-held grab renews it. */
    public static final int BAR_TICKS = 60;

    private int shown;
    /**
     * Starts far in the past without overflowing tick - since, so renews cannot match before the
     * first landing.
     */
    private int since = Integer.MIN_VALUE / 2;

    /**
     * Lands the caption at {@code tick} if it is still live and the bar is not busy, counting
     * it; returns whether it landed.
     */
    public boolean landed(int tick, boolean enabled, boolean barBusy) {
        // Once shown reaches HOLDS (two landings), live is false and the caption never lands again
        // until reset.
        if (!live(enabled) || barBusy) return false;
        shown++;
        since = tick;
        return true;
    }

    /**
     * Whether the caption is renewed this tick: the grab is still held, the caption still shown,
     * and exactly {@code TICKS - BAR_TICKS} ticks have passed since it landed.
     */
    public boolean renews(int tick, boolean holding, boolean stillShown) {
        // TICKS - BAR_TICKS is 40, so a caption landed at tick 500 renews only at tick 540. Exact
        // equality makes it a single tick, and a renewal does not raise shown.
        return holding && stillShown && tick - since == TICKS - BAR_TICKS;
    }

    /** Whether the player still needs telling — the gate the caption asks before it draws. */
    public boolean live(boolean enabled) {
        return enabled && shown < HOLDS;
    }

    /** How many times the caption has landed. */
    public int shown() {
        return shown;
    }

    /** Forgets everything. */
    public void reset() {
        shown = 0;
        since = Integer.MIN_VALUE / 2;
    }
}
