/*
 * Keeps a static identity map from each thrown entity to its flight; thrown fills it, and each
 * server tick walks it after entities move. While the entity's Thrown data is armed, the first
 * tick it touches a living entity or collides with a block deals speed-scaled damage, sends an
 * effect packet and disarms it. A flight ends after MAX_TICKS or once it rests on ground or in
 * liquid; the data is then removed and the throw distance is reported. init must run once so the
 * listeners exist, and the stop listener empties the map.
 */
package dev.evvitia.rig;

import dev.evvitia.config.EvvitiaConfig;
import dev.evvitia.network.ActuatorFxPacket;
import dev.evvitia.registry.EvvitiaAttachments;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Tracks thrown entities on the server, hurts what they hit while still armed, and reports where they land.
 */
public final class Impact {
    /**
     * Age must exceed this, so landing triggers at age 201.
     */
    static final int MAX_TICKS = 200;
    /**
     * REST_SPEED is the horizontal speed below which an entity on ground or in liquid counts as
     * landed; TOUCH widens the box when looking for entities hit.
     */
    private static final double REST_SPEED = 0.05,
        TOUCH = 0.1;

    /** Thrown entities still in flight, by identity. */
    private static final Map<Entity, Flight> FLYING = new IdentityHashMap<>();

    /**
     * Per-flight tick count and previous velocity, kept only in FLYING.
     */
    private static final class Flight {
        int age;
        /** the velocity the last tick ended on — impact is judged before physics flattens it */
        Vec3 last;

        Flight(Vec3 velocity) {
            last = velocity;
        }
    }

    private Impact() {}

    public static void init() {
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post e) -> tick(e.getServer()));

        NeoForge.EVENT_BUS.addListener((ServerStoppedEvent e) -> FLYING.clear());
    }

    /**
     * Marks `entity` as thrown by `thrower` and starts tracking its flight.
     *
     * @param thrower    who threw it
     * @param entity     the thrown entity
     * @param velocity   the velocity it was thrown with
     */
    public static void thrown(ServerPlayer thrower, Entity entity, Vec3 velocity) {
        // armed starts true, and the start position is kept so land can measure horizontal
        // distance.
        entity.setData(EvvitiaAttachments.THROWN, new Thrown(thrower.getUUID(), entity.position(), velocity.length(), true));
        FLYING.put(entity, new Flight(velocity));
    }

    /**
     * Damage rising linearly with speed past `minSpeed`, by `perSpeed` per unit, capped at `cap`.
     */
    public static float damage(double speed, double minSpeed, double perSpeed, double cap) {
        // Below minSpeed the result clamps to zero. With minSpeed 0.5, perSpeed 10, cap 20 and
        // speed 1.2, damage is 0.7 × 10 = 7.0.
        return (float) Mth.clamp((speed - minSpeed) * perSpeed, 0, cap);
    }

    public static float damage(double speed) {
        return damage(
            speed,
            EvvitiaConfig.value(EvvitiaConfig.IMPACT_MIN_SPEED),
            EvvitiaConfig.value(EvvitiaConfig.IMPACT_DAMAGE_PER_SPEED),
            EvvitiaConfig.value(EvvitiaConfig.IMPACT_CAP)
        );
    }

    /**
     * Speed into the surface: the parts of the last velocity along the axes that collided this tick.
     *
     * @param horizontal this tick's horizontalCollision
     * @param vertical   verticalCollision
     */
    public static double intoSurface(Vec3 last, boolean horizontal, boolean vertical) {
        // For last (0.6, −0.8, 0), a vertical hit alone gives 0.8, both axes give 1.0, and no
        // collision gives 0.
        var h = horizontal ?
            last.horizontalDistanceSqr() :
            0;
        var v = vertical ?
            last.y * last.y :
            0;
        return Math.sqrt(h + v);
    }

    private static void tick(MinecraftServer server) {
        if (FLYING.isEmpty()) return;
        // Iterates over a copy so entries can be removed mid-loop.
        for (var en : new ArrayList<>(FLYING.entrySet())) {
            var e = en.getKey();
            var f = en.getValue();
            var t = e.getExistingDataOrNull(EvvitiaAttachments.THROWN);
            // Data removed without a landing: tracking stops and no distance event fires.
            if (t == null) {
                FLYING.remove(e);
                continue;
            }
            // Null when the thrower is offline; every later use allows for that.
            var thrower = server.getPlayerList().getPlayer(t.thrower());
            if (e.isRemoved() || !e.isAlive()) {
                land(e, t, thrower);
                continue;
            }
            f.age += 1;
            var v = e.getDeltaMovement();
            if (t.armed()) {
                var touched = e.level().getEntitiesOfClass(LivingEntity.class, e.getBoundingBox().inflate(TOUCH), o -> o != e && o != thrower && o.isAlive() && !o.isSpectator());
                // An entity hit takes the whole last speed; a block hit takes only the parts along
                // the axes that collided.
                var speed = !touched.isEmpty() ? f.last.length() : intoSurface(f.last, e.horizontalCollision, e.verticalCollision);
                if (!touched.isEmpty() || e.horizontalCollision || e.verticalCollision) {
                    // Disarming after the first contact means a flight hurts at most once; the
                    // effect packet also needs the minimum speed.
                    hit(e, thrower, touched, damage(speed));
                    if (speed >= EvvitiaConfig.value(EvvitiaConfig.IMPACT_MIN_SPEED)) PacketDistributor.sendToPlayersTrackingEntity(e, ActuatorFxPacket.impact(
                        e.getId(),
                        e.getBoundingBox().getCenter(),
                        speed
                    ));
                    t = t.disarmed();
                }
            }
            // Updated after the check, so the next tick judges against this tick's velocity.
            f.last = v;
            // Flying too long, or nearly stopped on the ground or in liquid, counts as landed.
            if (f.age > MAX_TICKS || (e.onGround() || e.isInLiquid()) && v.horizontalDistance() < REST_SPEED) {
                land(e, t, thrower);
                continue;
            }
            // Persists the new speed and any disarming, which the local t alone does not keep.
            e.setData(EvvitiaAttachments.THROWN, t.withSpeed(v.length()));
        }
    }

    /**
     * Fires the impact event, then hurts the thrown entity itself and everything it touched; players the thrower
     * may not harm are spared.
     */
    private static void hit(Entity e, @Nullable ServerPlayer thrower, List<LivingEntity> touched, float damage) {
        // The impact event fires even when damage is zero.
        if (thrower != null) RigEvents.fire(thrower, RigEvents.IMPACT, damage);
        if (damage <= 0) return;
        if (e instanceof LivingEntity self) {
            var keep = self.getDeltaMovement();
            // The thrown entity is hurt with no direct source.
            self.hurt(ImpactDamage.source(e.level(), null, thrower), damage);
            self.setDeltaMovement(keep); // keep the flight unchanged by the hurt knockback
        }
        // Non-players are always hurt; players are hurt only when the thrower is online and
        // allowed to harm them.
        for (var o : touched)
            if (!(o instanceof Player p) || thrower != null && thrower.canHarmPlayer(p))
                o.hurt(ImpactDamage.source(e.level(), e, thrower), damage);
    }

    private static void land(Entity e, Thrown t, @Nullable ServerPlayer thrower) {
        FLYING.remove(e);
        e.removeData(EvvitiaAttachments.THROWN);
        // Horizontal distance from the throw's start to where the entity is now.
        if (thrower != null) RigEvents.fire(thrower, RigEvents.THROW_DISTANCE, e.position().subtract(t.start()).horizontalDistance());
    }
}
