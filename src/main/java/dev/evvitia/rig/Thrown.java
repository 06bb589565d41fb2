package dev.evvitia.rig;

import java.util.UUID;

import net.minecraft.world.phys.Vec3;

/** An entity in flight after a throw: who threw it, from where, how fast, and whether its landing still hurts. */
public record Thrown(UUID thrower, Vec3 start, double speed, boolean armed) {

    public Thrown disarmed() {
        return new Thrown(thrower, start, speed, false);
    }

    public Thrown withSpeed(double speed) {
        return new Thrown(thrower, start, speed, armed);
    }
}
