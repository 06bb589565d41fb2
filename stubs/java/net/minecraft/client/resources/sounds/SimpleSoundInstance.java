/* Stand-in for Minecraft's SimpleSoundInstance: a one-shot sound at a position. */
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance extends AbstractSoundInstance {

    public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, RandomSource random,
                               double x, double y, double z) {
        super(sound, source, random);
        this.volume = volume;
        this.pitch = pitch;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** A sound for the interface: not placed in the world. */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        SimpleSoundInstance s = new SimpleSoundInstance(sound, SoundSource.MASTER, 0.25f, pitch,
                SoundInstance.createUnseededRandom(), 0, 0, 0);
        s.relative = true;
        s.attenuation = SoundInstance.Attenuation.NONE;
        return s;
    }
}
