/*
 * Client-only effects of a throw, tied together by the static kickTick. thrown hands the throw to
 * ActuatorRenderer and, for the local player, stamps kickTick, which onCamera then reads every
 * frame to tilt the view for five ticks. impact spawns particles and a sound chosen by the struck
 * entity. onLevelStage draws the set-down outline each frame from whatever
 * ActuatorClient.setDownSpot returns.
 */
package dev.evvitia.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Client-side effects of a throw.
 *
 * <p>Draws the hit: particles where the thrown body lands, scaled by how hard it went, and a
 * sound picked by <em>what</em> was thrown—the body's own fall sound for a mob, an anvil for an
 * iron golem.
 *
 * <p>And the camera kick: the local wearer's view snatches downward over a quarter second,
 * easing out quadratically. Small, fast, and it settles.
 */
@EventBusSubscriber(modid = "evvitia", value = Dist.CLIENT)
public final class ActuatorFx {

    private ActuatorFx() {}

    /** Peak downward camera kick, in degrees of pitch. */
    private static final float KICK_DEGREES = 2.5F;

    /** Kick length in ticks—a quarter of a second. */
    private static final float KICK_TICKS = 5F;

    /** Impact speed above which a landing counts as big. */
    private static final double BIG_THUD_SPEED = 1.0;

    /**
     * Starts far in the past, so the age computed in onCamera is far beyond KICK_TICKS and no kick
     * plays before the first throw.
     */
    private static int kickTick = -1 << 30;

    /**
     * Forwards the throw to the renderer and, when the wearer is the local player, starts the
     * camera kick.
     */
    static void thrown(Player wearer, net.minecraft.world.phys.Vec3 dir) {
        dev.evvitia.client.ActuatorRenderer.thrown(wearer, dir);
        // Throws by other players are still animated through the renderer but never move this
        // client's camera.
        if (wearer == Minecraft.getInstance().player) {
            kickTick = wearer.tickCount;
        }
    }

    /**
     * Renders an impact at the point the body reached, sized by speed.
     */
    static void impact(int thrown, Vec3 at, double speed) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return;
        }
        RandomSource r = level.random;
        // Null when the entity is not loaded on this client; that case counts as non-metal, plays
        // the generic fall sounds and uses the NEUTRAL source.
        Entity e = level.getEntity(thrown);
        boolean metal = e instanceof IronGolem;

        // Sparks leaving the strike point; a third as many for anything but metal.
        int sparks = Mth.clamp((int) (speed * 12), 4, 16);
        // Speed 0.5 gives 6 sparks, so a non-metal body gets 2; speed 2 gives 24, clamped to 16,
        // so an iron golem gets 16 and others get 5. The lowest non-metal count is 4/3 = 1.
        for (int i = 0; i < (metal ? sparks : sparks / 3); i++) {
            // The +0.4 before scaling gives the sparks an average upward velocity of 0.1 per tick.
            Vec3 v = new Vec3(r.nextGaussian(), r.nextGaussian() + 0.4, r.nextGaussian()).scale(0.25);
            level.addParticle(ParticleTypes.CRIT, at.x, at.y, at.z, v.x, v.y, v.z);
        }
        for (int i = 0; i < 4; i++) {
            level.addParticle(
                    ParticleTypes.POOF, at.x + r.nextGaussian() * 0.2, at.y + r.nextGaussian() * 0.2,
                    at.z + r.nextGaussian() * 0.2, 0.0, 0.02, 0.0);
        }

        // Speed 0 gives 0.25, speed 1 gives 0.55, and any speed from 1.5 up is capped at 0.7.
        float volume = (float) Mth.clamp(0.25 + speed * 0.3, 0.25, 0.7);
        if (metal) {
            level.playLocalSound(
                    at.x, at.y, at.z, SoundEvents.ANVIL_PLACE, SoundSource.PLAYERS, volume,
                    1.5F + r.nextFloat() * 0.2F, false);
        } else {
            // The comparison is strict, so a speed of exactly 1.0 still plays the small fall
            // sound.
            boolean big = speed > BIG_THUD_SPEED;
            SoundEvent thud = e instanceof LivingEntity body
                    ? (big ? body.getFallSounds().big() : body.getFallSounds().small())
                    : (big ? SoundEvents.GENERIC_BIG_FALL : SoundEvents.GENERIC_SMALL_FALL);
            level.playLocalSound(
                    at.x, at.y, at.z, thud,
                    e == null ? SoundSource.NEUTRAL : e.getSoundSource(),
                    volume, 0.85F + r.nextFloat() * 0.15F, false);
        }
    }

    /** Downward pitch kick that eases out quadratically right after each throw. */
    @SubscribeEvent
    static void onCamera(ViewportEvent.ComputeCameraAngles event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return;
        }
        // Adding the partial tick lets the kick ease between frames rather than step once per
        // tick. For example, 2 ticks after the throw with partial 0.5, age is 2.5, k is 0.5 and
        // the view dips by 0.625 degrees, against the full 2.5 at age 0.
        float age = (mc.player.tickCount - kickTick) + (float) event.getPartialTick();
        // A negative age happens when the player's tickCount is below the stored kickTick.
        if (age < 0 || age >= KICK_TICKS) {
            return;
        }
        float k = 1 - age / KICK_TICKS;
        // A positive pitch looks down.
        event.setPitch(event.getPitch() + KICK_DEGREES * k * k);
    }

    /**
     * Outlines the spot where the body would be set down: white when the spot is valid, red
     * when it is not.
     */
    @SubscribeEvent
    static void onLevelStage(RenderLevelStageEvent event) {
        // The event fires for many stages, so without this check the outline would be drawn
        // several times a frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui || mc.player.isSpectator()) {
            return;
        }
        var spot = ActuatorClient.setDownSpot();
        if (spot == null) {
            return;
        }
        var cam = event.getCamera().getPosition();
        // The pose stack is camera-relative, so the world-space box is shifted by the camera
        // position. It is widened slightly on X and Z only, which keeps the bottom at the landing
        // level.
        AABB box = spot.box().move(-cam.x, -cam.y, -cam.z).inflate(0.01, 0, 0.01);
        float r = 1.0F;
        // A valid spot draws white (1, 1, 1) and an invalid one red (1, 0.25, 0.25).
        float g = spot.valid() ? 1.0F : 0.25F;
        float b = spot.valid() ? 1.0F : 0.25F;

        var buffers = mc.renderBuffers().bufferSource();
        VertexConsumer lines = buffers.getBuffer(RenderType.lines());
        // A floor ring at the landing level (bright) and the body column above it (faint).
        LevelRenderer.renderLineBox(
                event.getPoseStack(), lines, new AABB(
                        box.minX, box.minY + 0.005, box.minZ, box.maxX, box.minY + 0.07, box.maxZ), r, g, b, 0.95F);
        // This box starts where the floor ring ends, so the two outlines share one edge instead of
        // overlapping.
        LevelRenderer.renderLineBox(
                event.getPoseStack(), lines, new AABB(box.minX, box.minY + 0.07, box.minZ, box.maxX, box.maxY, box.maxZ),
                r, g, b, 0.3F);
        // Flushing the lines here draws them within this stage rather than leaving them in the
        // shared buffer source.
        buffers.endBatch(RenderType.lines());
    }
}
