/*
 * Checks AirClock's arithmetic: choosing a drain rate, easing it between frames, and turning air
 * and rate into ticks left.
 */
package dev.evvitia.client;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AirClockTest {

    @Test
    void expectedDrainWinsThenObservedThenCreateRate() {
        assertEquals(0.2, AirClock.target(0.2, 0.9));
        assertEquals(0.9, AirClock.target(0, 0.9));
        assertEquals(AirClock.CREATE_RATE, AirClock.target(0, 0));
    }

    @Test
    void rateJumpsOnShowingThenEases() {
        // A previous rate of -1 means nothing was shown yet, so the target is taken as is.
        assertEquals(0.2, AirClock.smooth(-1, 0.2));
        double eased = AirClock.smooth(0.1, 0.2);
        assertEquals(0.1049, eased, 1e-4);
    }

    @Test
    void ticksRoundUpAndNeverDivideByZero() {
        assertEquals(18000, AirClock.ticks(900, 0.05));
        // 5 air at 2 a tick is 2.5 ticks, rounded up to 3.
        assertEquals(3, AirClock.ticks(5, 2));
        assertEquals(0, AirClock.ticks(-10, 0.05));
        assertEquals(Integer.MAX_VALUE, AirClock.ticks(900_000, 0));
    }
}
