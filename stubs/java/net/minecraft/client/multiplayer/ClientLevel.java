/* Stand-in for Minecraft's ClientLevel: the client's level, whose sounds and particles reach the client. */
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.TickRateManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final Minecraft minecraft;
    private final TickRateManager tickRateManager = new TickRateManager();

    public ClientLevel(Minecraft minecraft) {
        super(true);
        this.minecraft = minecraft;
    }

    /** A client level seeing the registries the server sent. */
    public ClientLevel(Minecraft minecraft, net.minecraft.core.RegistryAccess registryAccess) {
        this(minecraft, registryAccess, OVERWORLD);
    }

    /** The client's level of a dimension, made anew on each join and each change of dimension. */
    public ClientLevel(Minecraft minecraft, net.minecraft.core.RegistryAccess registryAccess,
                       net.minecraft.resources.ResourceKey<Level> dimension) {
        super(true, registryAccess);
        this.minecraft = minecraft;
        this.dimension = dimension;
    }

    public TickRateManager tickRateManager() {
        return tickRateManager;
    }

    @Override
    public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof AbstractClientPlayer p) out.add(p);
        return out;
    }

    /** Played through the client's sound manager, as well as kept by the level. */
    @Override
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
                               float pitch, boolean distanceDelay) {
        super.playLocalSound(x, y, z, sound, source, volume, pitch, distanceDelay);
        minecraft.getSoundManager().play(new SimpleSoundInstance(sound, source, volume, pitch, random, x, y, z));
    }

    /** Handed to the client's particle engine, as well as kept by the level. */
    @Override
    public void addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        super.addParticle(options, x, y, z, dx, dy, dz);
        minecraft.particleEngine.createParticle(options, x, y, z, dx, dy, dz);
    }
}
