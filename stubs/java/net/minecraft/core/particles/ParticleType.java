/* Stand-in for Minecraft's ParticleType: a kind of particle, named here for reading back. */
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {

    private final String name;
    private final boolean overrideLimiter;

    protected ParticleType(String name, boolean overrideLimiter) {
        this.name = name;
        this.overrideLimiter = overrideLimiter;
    }

    public String name() {
        return name;
    }

    public boolean getOverrideLimiter() {
        return overrideLimiter;
    }

    @Override
    public String toString() {
        return "ParticleType[" + name + "]";
    }
}
