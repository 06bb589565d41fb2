/*
 * Keeps a ring buffer of the last WINDOW movement samples, each with its packet count and elapsed
 * time, and judges whether recent movement is too fast for an allowed step size. Callers feed
 * samples with add() and then call count() with the allowed step. count() builds on over() and
 * keeps a run of consecutive failures that only a passing check, calm(), clearMoves() or reset()
 * clears.
 */
package dev.evvitia.rig;

import java.util.Arrays;

/**
 * A rolling window of movement samples checked against an allowed step size.
 * The total movement over the last [#WINDOW] samples is compared with the
 * allowance for the steps the window covers; a count of consecutive over-limit
 * checks trips once it passes [#LIMIT].
 */
public final class SpeedCheck {
    public static final int WINDOW = 10;
    static final int LIMIT = 20;
    private static final double SLACK = 1.25;
    private static final double EXTRA = 1.0;

    /**
     * The arrays form a ring indexed by at, which always points to the oldest slot.
     */
    private final double[] moves = new double[WINDOW];
    /** The packets each sample covered. */
    private final int[] packets = new int[WINDOW];
    /** The time each sample covered. */
    private final double[] times = new double[WINDOW];
    private int at;
    private int over;
    private double sum;
    private int packetSum;
    private double timeSum;

    /** Records one sample over the oldest slot and recomputes the window sums. */
    public void add(double move, int packetCount, double time) {
        moves[at] = move;
        packets[at] = packetCount;
        times[at] = time;
        at = (at + 1) % WINDOW;
        // The sums are rebuilt from all slots each time rather than adjusted, so they cannot
        // drift.
        sum = 0;
        packetSum = 0;
        timeSum = 0;
        for (int i = 0; i < WINDOW; ++i) { sum += moves[i]; packetSum += packets[i]; timeSum += times[i]; }
    }

    /** The steps the window covers: the lesser of packets and time, never below [#WINDOW]. */
    public double steps() {
        // Taking the lesser of packets and time keeps either one alone from inflating the
        // allowance, and the WINDOW floor keeps a fresh or sparse window from being judged too
        // strictly.
        return Math.max(WINDOW, Math.min((double) packetSum, timeSum));
    }

    /** True when the window's total movement exceeds the allowance for its steps. */
    public boolean over(double maxStep) {
        // E.g. a max step of 0.5 over 10 steps allows 0.5 × 10 × 1.25 + 1 = 7.25 of movement.
        return sum > maxStep * steps() * SLACK + EXTRA;
    }

    /** Counts consecutive over-limit checks, resetting on one that passes; true once past [#LIMIT]. */
    public boolean count(double maxStep) {
        over = over(maxStep) ? over + 1 : 0;
        // The twenty-first failing check in a row is the first to return true.
        return over > LIMIT;
    }

    /** Resets the over-limit count. */
    public void calm() { over = 0; }

    /** Clears the movement samples and the count, keeping packet and time sums. */
    public void clearMoves() { Arrays.fill(moves, 0); sum = 0; over = 0; }

    /** Clears all samples, sums and the count. */
    public void reset() {
        Arrays.fill(moves, 0); Arrays.fill(packets, 0); Arrays.fill(times, 0);
        sum = 0; packetSum = 0; timeSum = 0; over = 0;
    }

    public double sum() { return sum; }
    public int packets() { return packetSum; }
    public double time() { return timeSum; }
    public int overTicks() { return over; }
}
