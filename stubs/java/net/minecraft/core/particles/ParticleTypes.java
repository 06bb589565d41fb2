/* Stand-in for Minecraft's ParticleTypes: the vanilla particles in use. */
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final SimpleParticleType CRIT = new SimpleParticleType("crit", false);
    public static final SimpleParticleType POOF = new SimpleParticleType("poof", false);
    public static final SimpleParticleType ITEM_SLIME = new SimpleParticleType("item_slime", false);
}
