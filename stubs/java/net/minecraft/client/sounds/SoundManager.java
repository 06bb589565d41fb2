/* Stand-in for Minecraft's SoundManager: keeps the playing sounds, ticks the tickable ones, drops the finished. */
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();
    private final List<SoundInstance> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        if (sound instanceof TickableSoundInstance t && t.isStopped()) return;
        played.add(sound);
        playing.add(sound);
    }

    public void stop(SoundInstance sound) {
        playing.remove(sound);
    }

    public void stop() {
        playing.clear();
    }

    public boolean isActive(SoundInstance sound) {
        return playing.contains(sound);
    }

    /** Ticks the tickable sounds and drops stopped ones and finished one-shots. */
    public void tick(boolean paused) {
        if (paused) return;
        for (SoundInstance s : List.copyOf(playing)) {
            if (s instanceof TickableSoundInstance t) {
                if (!t.isStopped()) t.tick();
                if (t.isStopped()) playing.remove(s);
            } else if (!s.isLooping()) {
                // a one-shot plays for a single tick here
                playing.remove(s);
            }
        }
    }

    /** The sounds still playing. */
    public List<SoundInstance> playing() {
        return playing;
    }

    /** Every sound played, in order. */
    public List<SoundInstance> played() {
        return played;
    }
}
