/*
 * Settles whether a grab may go ahead and how many actuator hands it takes, from plain facts the
 * caller gathers about the target and the rig's rules. check runs ordered refusal tests and, if
 * all pass, classes the target LIGHT or HEAVY by size. That verdict's actuators() count goes to
 * arm to pick the hands. When arm finds none, hands turns the count into the matching refusal.
 * holdsUp and claimed are separate yes-or-no checks on support by a build and on an interaction
 * already taken.
 */
package dev.evvitia.rig;

import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The held-or-not decision, one place, no game types. */
public final class GrabRule {

    /** Largest width and height a light (one-actuator) hold takes. */
    public static final double LIGHT_WIDTH = 1.5;
    /**
     * These limits are inclusive: light adds EPS to each comparison.
     */
    public static final double LIGHT_HEIGHT = 2.0;

    /** Largest width * width * height a light hold takes. */
    public static final double LIGHT_BULK = 2.0;

    /** Extra distance allowed past the reach. */
    public static final double SLACK = 0.75;

    /**
     * Lets a value equal to a limit, up to floating-point rounding, still count as within it.
     */
    private static final double EPS = 1.0e-6;

    private GrabRule() {}

    /** Facts about the grab target. */
    public record Target(
            boolean living, boolean gone, boolean player, boolean riding, boolean held, boolean boss,
            boolean denied, double maxHealth,
            double width, double height, boolean othersAnimal,
            double distance, boolean sight) {}

    /** The rig's reach, whether others' tamed animals may be taken, and the health limit
     *  (0 or less for none). */
    public record Rules(double reach, boolean tamedOthers, double maxHealth) {}

    public enum Verdict {
        LIGHT, HEAVY,
        NOT_LIVING, GONE, PLAYER, RIDING, HELD, BOSS, DENIED, OWNED,
        TOO_FAR, NO_SIGHT, HANDS_FULL, TWO_HANDS, OWN;

        /**
         * Only the two size classes allow a grab; every other verdict is a refusal reason.
         */
        public boolean ok() { return this == LIGHT || this == HEAVY; }
        /** How many actuator hands the hold takes. */
        public int actuators() { return this == HEAVY ? 2 : this == LIGHT ? 1 : 0; }
    }

    /**
     * The first failing test names the verdict, so order matters. For example, a boss that is also
     * out of reach reports BOSS, not TOO_FAR.
     */
    public static Verdict check(Target t, Rules r) {
        if (t.gone()) return Verdict.GONE;
        if (t.player()) return Verdict.PLAYER;
        if (!t.living()) return Verdict.NOT_LIVING;
        if (t.boss()) return Verdict.BOSS;
        // Denied types, and targets over the health limit when one is set.
        if (t.denied() || (r.maxHealth() > 0 && t.maxHealth() > r.maxHealth() + EPS))
            return Verdict.DENIED;
        if (t.riding()) return Verdict.RIDING;
        if (t.held()) return Verdict.HELD;
        if (t.othersAnimal() && !r.tamedOthers()) return Verdict.OWNED;
        // With reach 3.0 a target up to 3.75 away passes, while 3.8 gives TOO_FAR.
        if (t.distance() > r.reach() + SLACK) return Verdict.TOO_FAR;
        if (!t.sight()) return Verdict.NO_SIGHT;
        // Reached only after every refusal test passes, so size alone picks between the two
        // allowed verdicts.
        return light(t.width(), t.height()) ? Verdict.LIGHT : Verdict.HEAVY;
    }

    /** The hands a hold takes: two actuators need both hands free; one prefers the off
     *  hand, then the main hand. */
    public static HoldArm arm(int actuators, boolean mainEmpty, boolean offEmpty) {
        // A two-actuator hold needs both hands free, with no partial hold on one hand.
        if (actuators >= 2) return mainEmpty && offEmpty ? HoldArm.BOTH : HoldArm.NONE;
        if (offEmpty) return HoldArm.OFF;
        // With the off hand busy and the main hand empty the result is MAIN; with both busy it is
        // NONE.
        return mainEmpty ? HoldArm.MAIN : HoldArm.NONE;
    }

    /** Whether an attack throws: with an empty main hand, or while the grab key is down. */
    public static boolean throwsOnAttack(boolean mainEmpty, boolean grabKeyDown) {
        return mainEmpty || grabKeyDown;
    }

    public static Verdict hands(int actuators) {
        // Counts of 2 or more report TWO_HANDS; any lower count, including 0, reports HANDS_FULL.
        return actuators >= 2 ? Verdict.TWO_HANDS : Verdict.HANDS_FULL;
    }

    /** Whether the interaction is already taken: not allowed, or cancelled. */
    public static boolean claimed(boolean mayInteract, BooleanSupplier cancelled) {
        // Because of short-circuiting, the supplier is evaluated only when mayInteract is true.
        return !mayInteract || cancelled.getAsBoolean();
    }

    /** Single-ship form of the build check. */
    public static boolean holdsUp(Object ship, boolean carries, boolean feetOn, List<?> gripShips) {
        // List.of throws NullPointerException on a null ship.
        return holdsUp(List.of(ship), carries, feetOn, gripShips);
    }

    /** While carrying with grips, every grip must be on the build; otherwise only standing
     *  on it counts. */
    public static boolean holdsUp(Collection<?> build, boolean carries, boolean feetOn, List<?> gripShips) {
        if (carries && !gripShips.isEmpty()) {
            // A null grip, or any single grip off the build, fails the whole check.
            for (Object g : gripShips) if (g == null || !build.contains(g)) return false;
            return true;
        }
        // Also reached when carrying with an empty grip list.
        return feetOn;
    }

    /** Whether a target of this size is a light (one-actuator) hold. */
    public static boolean light(double width, double height) {
        // Width 1.0 and height 2.0 give bulk 2.0, which is light. Width 1.2 and height 1.5 give
        // bulk 2.16, which is heavy even though both sides fit.
        return width <= LIGHT_WIDTH + EPS && height <= LIGHT_HEIGHT + EPS
                && width * width * height <= LIGHT_BULK + EPS;
    }
}
