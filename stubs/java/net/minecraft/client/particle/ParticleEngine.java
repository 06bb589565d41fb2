/* Stand-in for Minecraft's ParticleEngine: keeps the particles added, each for a short life. */
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;

public class ParticleEngine {
    /** Ticks a particle lives here. */
    public static final int LIFETIME = 20;

    /** A live particle: what, where, its motion and its age. */
    public static final class Particle {
        public final ParticleOptions options;
        public double x, y, z, xd, yd, zd;
        public int age;

        Particle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
            this.options = options;
            this.x = x;
            this.y = y;
            this.z = z;
            this.xd = xd;
            this.yd = yd;
            this.zd = zd;
        }
    }

    private final List<Particle> particles = new ArrayList<>();

    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        Particle p = new Particle(options, x, y, z, xd, yd, zd);
        particles.add(p);
        return p;
    }

    /** Moves each particle by its motion and removes those past their life. */
    public void tick() {
        particles.removeIf(p -> ++p.age >= LIFETIME);
        for (Particle p : particles) {
            p.x += p.xd;
            p.y += p.yd;
            p.z += p.zd;
        }
    }

    public List<Particle> particles() {
        return particles;
    }

    public void clearParticles() {
        particles.clear();
    }
}
