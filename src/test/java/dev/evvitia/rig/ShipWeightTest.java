/*
 * Checks ShipWeight's arithmetic on plain numbers: the overload margin, the load curve and how a
 * slower servo stretches tick counts.
 */
package dev.evvitia.rig;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ShipWeightTest {

    @Test
    void overOnlyPastTheHysteresis() {
        assertFalse(ShipWeight.over(100, 100));
        // For a limit of 100, the boundary lies between 105 and 105.1.
        assertFalse(ShipWeight.over(105, 100));
        assertTrue(ShipWeight.over(105.1, 100));
    }

    @Test
    void loadRunsFromNothingToTheCapAndSlowsToTheFloor() {
        ShipWeight.Curve curve = new ShipWeight.Curve(10, 0.5, 0.2, 0.4, 0.0);
        assertEquals(ShipWeight.Factors.NONE, ShipWeight.of(0, 90, curve));
        // 30 of a cap of 90 with base 10 gives log 4 / log 10, about 0.602.
        assertEquals(Math.log(4) / Math.log(10), ShipWeight.x(30, 90, 10), 1e-9);
        assertEquals(1, ShipWeight.x(500, 90, 10), "clamped past the cap");
        assertEquals(1, ShipWeight.x(5, 0, 10), "no cap reads as full load");
        ShipWeight.Factors full = ShipWeight.of(90, 90, curve);
        assertEquals(new ShipWeight.Factors(0.5, 0.2, 0.4, 0.01), full, "a zero floor still leaves 0.01");
    }

    @Test
    void slowerServoStretchesTicks() {
        assertEquals(10, ShipWeight.farTicks(10, 1));
        assertEquals(20, ShipWeight.farTicks(10, 0.5));
        // 10 / 0.5 is 20; a zero factor gives 1000, equal to 10 / 0.01.
        assertEquals(1000, ShipWeight.farTicks(10, 0));
    }
}
