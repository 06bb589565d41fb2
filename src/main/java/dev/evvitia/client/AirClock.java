/*
 * Pure arithmetic behind the air seconds readout. target picks a drain rate, smooth eases the
 * shown rate toward it once per tick, and ticks turns air and rate into ticks left.
 */
package dev.evvitia.client;

/**
 * The seconds readout's clock, kept apart from the HUD as plain arithmetic a test can check.
 */
public final class AirClock {

    /** Smoothing time constant in ticks: one second. */
    public static final double SMOOTH_TICKS = 20;

    /** Air per tick assumed when no drain is expected or observed. */
    public static final double CREATE_RATE = 0.05;

    /** Lowest rate the clock divides by, so it never divides by zero. */
    private static final double MIN_RATE = 1e-6;

    private AirClock() {}

    /**
     * The rate the clock eases toward: the expected drain when there is one, else the observed
     * average, else {@link #CREATE_RATE}.
     */
    public static double target(double expected, double observed) {
        // An expected drain wins even when the observed average is higher.
        if (expected > 0) return expected;
        return observed > 0 ? observed : CREATE_RATE;
    }

    /**
     * One tick's step of the rate toward the target. A negative {@code rate} means the clock has
     * just come on screen.
     */
    public static double smooth(double rate, double target) {
        // A clock coming on screen takes the target directly instead of easing up to it.
        if (rate < 0) return target;
        // Exponential easing, where each tick closes 1 - e^(-1/20) ≈ 4.9% of the gap. Example:
        // rate 0.10 toward 0.20 becomes about 0.1049.
        return rate + (target - rate) * (1 - Math.exp(-1.0 / SMOOTH_TICKS));
    }

    /**
     * Ticks of air left at the given rate, with the rate held off zero and the result capped at
     * {@link Integer#MAX_VALUE}.
     */
    public static int ticks(int air, double rate) {
        // Negative air counts as zero, and the division rounds up. Example: 900 air at 0.05 per
        // tick gives 18000 ticks. A rate of zero is raised to 1e-6, which for large air hits the
        // cap.
        return (int) Math.min(Integer.MAX_VALUE, Math.ceil(Math.max(0, air) / Math.max(rate, MIN_RATE)));
    }
}
