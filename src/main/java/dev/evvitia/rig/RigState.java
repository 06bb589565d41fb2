package dev.evvitia.rig;

/**
 * A player's rig-traversal phase.
 */
public enum RigState {
    STOWED,
    ACTIVE,
    SETTING_DOWN,
    FALLING,
    CRAWL;

    /** True in the phases where the rig carries the player. */
    public boolean carries() {
        // FALLING is left out; the rig does not hold the player up while falling.
        return this == ACTIVE || this == SETTING_DOWN || this == CRAWL;
    }

    /** True in the phases that drain air. */
    public boolean drains() {
        // CRAWL carries without draining, and FALLING does neither.
        return this == ACTIVE || this == SETTING_DOWN;
    }
}
