/* Stand-in for Sable's mass tracker of a ship. */
package dev.ryanhcode.sable.api.physics.mass;

public class MassTracker {
    private double mass;

    public MassTracker(double mass) {
        this.mass = mass;
    }

    public double getMass() {
        return mass;
    }

    public void setMass(double mass) {
        this.mass = mass;
    }
}
