package dev.evvitia.client;

import com.simibubi.create.AllSoundEvents;

import dev.evvitia.rig.RigEnchants;
import dev.evvitia.rig.RigState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * The rig's client-side sounds: one-shots and a looping motor whir that follows the player.
 *
 * <p>Sounds only play within {@link #inHearing} range of the camera and not for a player whose rig
 * is silenced ({@link RigEnchants#silent}).
 */
public final class RigSounds {

    /** Distance from the camera past which rig sounds aren't played. */
    private static final double HEAR = 32.0;

    private RigSounds() {}

    // ===== The call inventory =====

    /** A climb step planted. Returns true only when the sound actually played (in range, not silenced). */
    static boolean plant(Player player, Vec3 at) {
        return at(player, at, AllSoundEvents.SLIME_ADDED.getMainEvent(), 0.3f,
            0.75f + 0.1f * player.getRandom().nextFloat());
    }

    /** Stepping off a plant: a quieter, lower squelch. */
    static void lift(Player player, Vec3 at) {
        at(player, at, AllSoundEvents.SLIME_ADDED.getMainEvent(), 0.12f, 0.5f);
    }

    static void hiss(Player player, float volume, float pitch) {
        at(player, player.position().add(0, 1.2, 0), AllSoundEvents.STEAM.getMainEvent(), volume, pitch);
    }

    // on: piston extend + hiss; off: piston retract + lower hiss
    static void activate(Player player, boolean on) {
        Vec3 pos = player.position().add(0, 1.2, 0);
        at(player, pos, on ? SoundEvents.PISTON_EXTEND : SoundEvents.PISTON_CONTRACT, 0.3f, on ? 1.3f : 1.1f);
        hiss(player, 0.15f, on ? 1.1f : 0.9f);
    }

    static void letGo(Player player) {
        at(player, player.position().add(0, 1.2, 0), AllSoundEvents.SLIME_ADDED.getMainEvent(), 0.25f, 0.5f);
    }

    // ===== The ambient motor loop =====

    /** Starts the motor loop while the rig is out and moving, at most once every 40 ticks, and only
     *  when the player is within hearing range of the camera. */
    static void whir(Player player, RigVisuals.Visual visual) {
        if (visual.speed < 0.05 || visual.state == RigState.STOWED || RigEnchants.silent(player)) return;
        if (visual.whir != null && !visual.whir.isStopped()) return;
        if (player.tickCount - visual.whirStarted < 40) return;
        visual.whirStarted = player.tickCount;
        if (Minecraft.getInstance().gameRenderer.getMainCamera().getPosition()
            .distanceToSqr(player.position()) > HEAR * HEAR) return;
        visual.whir = new Whir(player, visual);
        Minecraft.getInstance().getSoundManager().play(visual.whir);
    }

    static boolean inHearing(Vec3 at) {
        return Minecraft.getInstance().gameRenderer.getMainCamera().getPosition()
            .distanceToSqr(at) <= HEAR * HEAR;
    }

    private static boolean at(Player player, Vec3 pos, SoundEvent sound, float volume, float pitch) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || !inHearing(pos) || RigEnchants.silent(player)) return false;
        mc.level.playLocalSound(pos.x, pos.y, pos.z, sound, SoundSource.PLAYERS, volume, pitch, false);
        return true;
    }

    /** Looping cog sound that follows the player, with volume and pitch driven by the visual speed. */
    static final class Whir extends AbstractTickableSoundInstance {
        private final Player player;
        private final RigVisuals.Visual visual;
        private int quiet;

        Whir(Player player, RigVisuals.Visual visual) {
            super(AllSoundEvents.COGS.getMainEvent(), SoundSource.PLAYERS, SoundInstance.createUnseededRandom());
            this.player = player;
            this.visual = visual;
            this.looping = true;
            this.delay = 0;
            this.volume = 0.01f;
            this.pitch = 1.4f;
            follow();
        }

        private void follow() {
            this.x = player.getX();
            this.y = player.getY() + 1.2;
            this.z = player.getZ();
        }

        @Override
        public void tick() {
            if (player.isRemoved() || visual.state == RigState.STOWED) {
                stop();
                return;
            }
            // stop only after more than 10 consecutive near-still ticks
            quiet = visual.speed < 0.03 ? quiet + 1 : 0;
            if (quiet > 10) {
                stop();
                return;
            }
            volume = (float) Mth.clamp(visual.speed * 0.5, 0.01, 0.15);
            pitch = (float) Mth.clamp(1.1 + visual.speed, 1.1, 1.6);
            follow();
        }

        /** Stops the loop from outside its own tick. */
        void stopNow() {
            stop();
        }
    }
}
