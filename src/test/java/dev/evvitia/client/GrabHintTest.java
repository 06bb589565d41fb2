/*
 * Checks GrabHint on its own, passing tick numbers in: the caption lands at most twice until
 * reset, never over a busy bar or with hints off, and a held grab renews it on exactly one tick.
 */
package dev.evvitia.client;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class GrabHintTest {

    @Test
    void captionLandsAtMostTwiceAndNotOverABusyBar() {
        GrabHint hint = new GrabHint();
        assertFalse(hint.landed(10, true, true), "a busy bar refuses the caption");
        assertFalse(hint.landed(10, false, false), "hints switched off");
        assertEquals(0, hint.shown());
        assertTrue(hint.landed(20, true, false));
        assertTrue(hint.landed(30, true, false));
        // Two landings reach the limit, and live stays false until reset clears the count.
        assertFalse(hint.landed(40, true, false), "HOLDS reached");
        assertFalse(hint.live(true));
        hint.reset();
        assertTrue(hint.live(true));
    }

    @Test
    void heldGrabRenewsOnOneTickOnly() {
        GrabHint hint = new GrabHint();
        // With nothing landed, even a tick far in the past cannot renew.
        assertFalse(hint.renews(GrabHint.TICKS - GrabHint.BAR_TICKS - 1_000_000, true, true), "nothing landed yet");
        hint.landed(500, true, false);
        // The renewal falls due BAR_TICKS before the caption's TICKS run out, counted from the
        // landing at tick 500.
        int at = 500 + GrabHint.TICKS - GrabHint.BAR_TICKS;
        assertFalse(hint.renews(at - 1, true, true));
        assertTrue(hint.renews(at, true, true));
        assertFalse(hint.renews(at + 1, true, true));
        assertFalse(hint.renews(at, false, true), "let go");
        assertFalse(hint.renews(at, true, false), "caption gone");
        assertEquals(1, hint.shown(), "a renewal is not a landing");
    }
}
