/*
 * Turns a held mass and a cap into four speed multipliers, and also gives an over-cap test and a
 * tick stretch. of() maps the mass to a 0..1 load with x(), lowers each speed linearly toward its
 * curve floor with factor(), and snaps each result with quantise().
 */
package dev.evvitia.rig;

/**
 * How held mass slows a rig: the mass is mapped to a load fraction x in 0..1,
 * logarithmic in mass with a per-curve knee, and each speed falls linearly
 * from 1 at no load to its floor at the cap.
 *
 * PURE: numbers in, numbers out.
 */
public final class ShipWeight {
    /** The resolution the factors are quantised to. */
    public static final double STEP = 0.01;
    /** How far past the cap a mass must be before it reads as over. */
    public static final double HYSTERESIS = 1.05;

    /** The four speed factors a grab puts a rig under. */
    public record Factors(double servo, double walk, double turn, double hurl) {
        /** Nothing held: nothing slowed. */
        public static final Factors NONE = new Factors(1, 1, 1, 1);
    }

    /** One curve's shape: the knee, and each speed's floor at the cap. */
    public record Curve(double knee, double servo, double walk, double turn, double hurl) {}

    private ShipWeight() {}

    /** 0 at nothing, 1 at the cap, logarithmic between, clamped to 0..1. */
    public static double x(double mass, double cap, double knee) {
        // The negated test sends zero, negative and NaN mass to 0.
        if (!(mass > 0)) return 0;
        // A zero, negative or NaN cap reads as full load.
        if (!(cap > 0)) return 1;
        // keep the knee positive so the ratios stay finite
        double k = Math.max(knee, 1.0e-6);
        // log1p gives 0 at zero mass and exactly 1 at the cap; e.g. knee 10, cap 90 and mass 30
        // give ln 4 / ln 10, about 0.60.
        double x = Math.log1p(mass / k) / Math.log1p(cap / k);
        return Math.max(0, Math.min(1, x));
    }

    /** The speed factor at load x: 1 at x = 0, down to `floor` at x = 1. */
    public static double factor(double x, double floor) {
        // E.g. load 0.6 with floor 0.5 gives 1 - 0.5 × 0.6 = 0.7.
        return 1.0 - (1.0 - floor) * x;
    }

    /** Rounded to [#STEP], never below 0.01. */
    public static double quantise(double factor) {
        // Flooring at 0.01 keeps a factor from reaching zero even when its curve floor is 0 or
        // below.
        return Math.max(0.01, Math.round(factor / STEP) * STEP);
    }

    /** All four speeds for a reading. */
    public static Factors of(double mass, double cap, Curve c) {
        double x = x(mass, cap, c.knee());
        return new Factors(quantise(factor(x, c.servo())), quantise(factor(x, c.walk())),
            quantise(factor(x, c.turn())), quantise(factor(x, c.hurl())));
    }

    /** True when the mass is past the cap by more than [#HYSTERESIS]. */
    public static boolean over(double mass, double cap) {
        // E.g. with cap 100 the mass must exceed 105.
        return mass > cap * HYSTERESIS;
    }

    /** A tick count stretched by a slower servo, rounded up. */
    public static int farTicks(int base, double slowest) {
        // Clamping the factor to 0.01..1 stretches a count at most a hundredfold, and the 1e-9
        // stops floating-point error rounding a whole quotient up one tick.
        return (int) Math.ceil(base / Math.max(0.01, Math.min(1, slowest)) - 1.0e-9);
    }
}
