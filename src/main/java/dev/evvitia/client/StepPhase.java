package dev.evvitia.client;

/**
 * One tentacle's step toward a new grip, advanced each tick by the phase the wire reports.
 */
final class StepPhase {

    /** Step per tick when the wire was already done as the step began: about four ticks. */
    static final float DRIVE = 0.25f;
    /** Step per tick while the wire reports no progress. */
    static final float MIN_RATE = 1f / 7f;

    /** 1 while the tip sits at its target. */
    float phase = 1f;
    float phaseO = 1f;
    private float wire = 1f;
    private boolean driven;

    float at(float pt) {
        return phaseO + (phase - phaseO) * pt;
    }

    boolean stepping() {
        return phase < 1f;
    }

    /** Begins a step at the wire's current phase. */
    void start(float wirePhase) {
        phase = phaseO = 0f;
        wire = wirePhase;
        driven = wirePhase >= 1f;
    }

    /** Advances by what the wire just said; returns whether this tick completed the plant. */
    boolean advance(float wirePhase) {
        phaseO = phase;
        if (phase >= 1f) {
            wire = wirePhase;
            return false;
        }
        float step;
        if (driven) {
            step = DRIVE;
        } else {
            // Follow the wire's own progress since last tick.
            step = wirePhase - wire;
            if (wirePhase >= 1f) {
                // The wire is done: move at least at the driven rate.
                step = Math.max(step, DRIVE);
            } else if (step <= 0f) {
                // No progress from the wire: keep moving at the minimum rate.
                step = MIN_RATE;
            }
        }
        wire = wirePhase;
        phase = Math.min(1f, phase + step);
        if (phase >= 1f) driven = false;
        return phase >= 1f;
    }

    /** Ends any step at once. */
    void settle() {
        phaseO = phase;
        phase = 1f;
        wire = 1f;
        driven = false;
    }
}
