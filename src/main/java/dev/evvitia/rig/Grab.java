/*
 * Server-side grabbing for the rig. Wearers take hold of creatures or ships through RigGrabPacket
 * requests routed by onPacket, and each server tick either teleports a held creature to its hold
 * point or steers a held ship by setting its velocity. All state is static and keyed by wearer
 * UUID: HOLDS keeps one Held per wearer, STARTED rate-limits requests, and SENT records where
 * creatures were moved. A hold begins in start or startShip after a chain of refusals, is kept up
 * by tick through holdMob or holdShip, and ends only in release. Every change reaches the wearer
 * and his watchers as an ActuatorStatePacket built by state, and reaches one optional listener as
 * an Event.
 */
package dev.evvitia.rig;

import com.simibubi.create.content.contraptions.actors.seat.SeatBlock;

import dev.evvitia.EvvitiaIds;
import dev.evvitia.compat.Frame;
import dev.evvitia.compat.ShipBody;
import dev.evvitia.compat.ShipFrames;
import dev.evvitia.config.EvvitiaConfig;
import dev.evvitia.mixin.CreeperAccessor;
import dev.evvitia.network.ActuatorFxPacket;
import dev.evvitia.network.ActuatorStatePacket;
import dev.evvitia.network.RigGrabPacket;
import dev.evvitia.registry.EvvitiaAttachments;
import dev.evvitia.registry.EvvitiaLang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Leashable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3dc;

/**
 * Grab, server side: taking hold of creatures and ships, carrying them,
 * throwing them and setting them down, and telling the clients about it.
 */
public final class Grab {

    /** True while other handlers are asked, through interaction events,
     * whether they claim a target. */
    private static boolean asking;

    /** Entity types counted as bosses. */
    public static final TagKey<EntityType<?>> BOSSES =
            TagKey.create(Registries.ENTITY_TYPE, EvvitiaIds.id(EvvitiaIds.BOSSES));

    /** Servo gain pulling a held ship towards its aim. */
    static final double SHIP_GAIN = 10.0;
    /** Cap on a held ship's linear speed, before the weight scales it. */
    static final double SHIP_MAX_SPEED = 30.0;
    /** Minimum ticks between two rated grab requests of one wearer. */
    public static final int START_EVERY = 5;

    /** How long a released mob stays pinned after being let go. */
    public static final int CALM_TICKS = 20;

    public static final double SHIP_INSIDE = 0.5;

    /** Turn packets accepted per tick for a held ship. */
    static final int TURNS_PER_TICK = 2;

    /**
     * Builds a refusal key under the "grab" group from the verdict's lower-cased name. For
     * example, a verdict named OWN gives the part "own".
     */
    public static String refusalKey(GrabRule.Verdict verdict) {
        return EvvitiaLang.refusalKey("grab", key(verdict));
    }

    /**
     * This is the same key that refuse builds when wearerRefusal gives the "furled" reason, so
     * other code can compare a reply against it.
     */
    public static final String FURLED = EvvitiaLang.refusalKey("grab", "furled");

    /** A verdict's translation key part: its name in lower case. */
    private static String key(GrabRule.Verdict verdict) {
        // Locale.ROOT keeps the lower-casing the same whatever the server's default locale is.
        return verdict.name().toLowerCase(Locale.ROOT);
    }

    /**
     * This is the id of the transient walk-speed modifier. speedModifier always removes it before
     * adding it again, so a wearer carries at most one.
     */
    private static final ResourceLocation HEAVY_ID = EvvitiaIds.id(EvvitiaIds.ACTUATOR_HEAVY);

    /** Active holds, by wearer. */
    private static final Map<UUID, Held> HOLDS = new HashMap<>();
    /** Tick of each wearer's last rated grab request. */
    private static final Map<UUID, Integer> STARTED = new HashMap<>();
    /** Where held entities were moved to; weak, so removed entities drop
     * out on their own. */
    private static final Map<Entity, Vec3> SENT =
            new WeakHashMap<>();

    /** How far the hold distance may drift before clients are told again. */
    private static final double DISTANCE_TOLD = 0.05;

    /** What the grab did, for whoever listens. */
    public record Event(ServerPlayer wearer, String kind, @Nullable Entity target, String why, int actuators,
            double speed, double mass) {
        @Nullable
        public Entity target() {
            return target;
        }
    }

    /**
     * Per-wearer hold state. Creature holds set target and leave ship null. Ship holds set ship
     * with level, block, face, local and the other ship fields, and leave target null. Code
     * throughout tells the two apart by checking ship != null.
     */
    private static final class Held {
        final Entity target;
        final boolean heavy;
        final HoldArm arm;
        /** Hold distance chosen with the wheel; NaN for the default. */
        double distance = Double.NaN;
        /** The distance last sent to clients. */
        float told;
        /** Set-down glide: where it started, where it ends, ticks so far. */
        @Nullable Vec3 placeFrom;
        /**
         * A non-null placeTo means a set-down glide is running. place, distance and placing all
         * test it.
         */
        @Nullable Vec3 placeTo;
        int placeTicks;
        /** Eye and look at the moment of setting down, for seating. */
        @Nullable Vec3 seatEye;
        @Nullable Vec3 seatLook;
        /** Ticks in a row the held thing has been out of reach. */
        int far;
        /**
         * This is the world point reported as where the held thing is. start does not set it, so a
         * creature hold reads null here until its first tick in holdMob.
         */
        Vec3 centre;

        /**
         * Ship-only fields. block and face are the grabbed block and side. local starts as the
         * centre of that face in ship coordinates. rel is the hold offset from the view, and yaw
         * and orientation are the wearer's yaw and the ship's orientation at grab time.
         */
        @Nullable ShipBody ship;
        @Nullable Level level;
        @Nullable BlockPos block;
        Direction face;
        Vec3 local;
        @Nullable Vec3 rel;
        float yaw;
        Quaterniond orientation;
        /**
         * This is the wearer's accumulated turn of the ship, applied on top of orientation. It
         * starts as the identity.
         */
        Quaterniond user = new Quaterniond();
        boolean overhead;
        /**
         * Creature holds keep NORTH. Ship holds take the tangent from the grabbed face and the
         * view.
         */
        Direction tangent = Direction.NORTH;
        /** The tick turn packets are being counted for, and how many came. */
        int turnTick;
        int turns;
        /** Where the ship was aimed last tick, and the orientation wanted. */
        Vec3 lastAim;
        @Nullable Quaterniond lastWant;
        /** Mass of the grabbed ship when taken; -1 for creatures. */
        double mass = -1.0;
        /** Where the ship was taken, and the local point it was taken by. */
        Vec3 taken, grabLocal;
        /**
         * These are the two steering hands. They are null for creature holds, which is why shipTip
         * and tip check for them.
         */
        ShipHands hands;
        /**
         * This offset is added to the aim after a hand takes a new grip so the ship does not jump.
         * It passes through Hold.settle every ship tick.
         */
        Vec3 correction = Vec3.ZERO;

        /** Turn input not yet applied to the ship. */
        double[] bank = new double[] {0.0, 0.0};
        /** The ships joined to the held one, and their ids. */
        List<ShipBody> parts = List.of();
        /**
         * These are the ids of parts. onHeldShip tests grips against them, and reweigh compares
         * them with a fresh weighing to see whether the build grew or changed.
         */
        Set<Object> build = Set.of();
        /** Total mass of the build when last weighed. */
        double buildMass = -1.0;
        /** What the build's weight does to the rig. */
        ShipWeight.Factors weight = ShipWeight.Factors.NONE;

        /**
         * For a ship hold, target is null. startShip fills in the ship fields after construction.
         */
        Held(@Nullable Entity target, boolean heavy, HoldArm arm) {
            this.target = target; this.heavy = heavy; this.arm = arm;
        }
    }

    /**
     * All state is static, so the class is never instantiated.
     */
    private Grab() {}

    /**
     * Wires the grab into the event bus and also initialises Impact and RigEvents. Each call adds
     * another copy of every listener, so this must run once.
     */
    public static void init() {
        // Holds are advanced after every server tick.
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post e) -> tick(e.getServer()));
        // Logging out releases the hold and also forgets the wearer's rate stamp.
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer p) logout(p);
        });
        NeoForge.EVENT_BUS.addListener((LivingDeathEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer p) {
                release(p, "death", null);
            }
        });
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerChangedDimensionEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer p) {
                release(p, "dimension", null);
            }
        });
        // A held entity leaving the dimension ends its holder's grab.
        NeoForge.EVENT_BUS.addListener((EntityTravelToDimensionEvent e) -> {
            // holder only finds a wearer whose hold targets this exact entity, and only on the
            // server.
            ServerPlayer holder = holder(e.getEntity());
            if (holder != null) release(holder, "dimension", null);
        });
        // Players starting to track a wearer learn what he holds.
        NeoForge.EVENT_BUS.addListener((PlayerEvent.StartTracking e) -> {
            // A player who starts tracking a holding wearer gets a full state packet with no
            // refusal, so he sees the hold without waiting for the next change.
            if (e.getTarget() instanceof ServerPlayer wearer
                    && e.getEntity() instanceof ServerPlayer watcher && holding(wearer)) {
                PacketDistributor.sendToPlayer(watcher, state(wearer, ""));
            }
        });
        // No bare-handed attacks on what the wearer is holding.
        NeoForge.EVENT_BUS.addListener((AttackEntityEvent e) -> {
            // The cancel applies only when the main hand is empty and the target is the wearer's
            // own held entity.
            if (e.getEntity() instanceof ServerPlayer p
                    && e.getTarget() == target(p)
                    && p.getMainHandItem().isEmpty()) e.setCanceled(true);
        });
        // Releasing every player before shutdown stops held ships and removes the speed modifiers
        // while the players still exist.
        NeoForge.EVENT_BUS.addListener((ServerStoppingEvent e) -> {
            for (ServerPlayer p : e.getServer().getPlayerList().getPlayers()) {
                release(p, "stop", null);
            }
        });
        // The maps are static, so they would outlive the stopped server within the same process.
        // Clearing them here keeps stale holds out of the next server.
        NeoForge.EVENT_BUS.addListener((ServerStoppedEvent e) -> {
            HOLDS.clear();
            STARTED.clear();
            SENT.clear();
        });
        Impact.init();
        RigEvents.init();
    }

    /** The one listener told about grab events. */
    private static Consumer<Event> listener = e -> {};

    /**
     * This replaces the listener rather than adding one, so only the last caller receives events.
     */
    public static void listen(Consumer<Event> l) { listener = l; }

    // -- packets ------------------------------------------------------

    /** Entry point for every grab request. */
    public static void onPacket(ServerPlayer wearer, RigGrabPacket packet) {
        // Every request kind is handled on the server from the packet's fields. A RELEASE with
        // nothing held still answers with an empty state, which brings the client's view back in
        // line.
        switch (packet.kind()) {
            case START -> start(wearer, packet.entityId());
            case SHIP -> startShip(wearer, packet.block(), packet.face());
            case RELEASE -> {
                if (!release(wearer, "release", null)) reply(wearer, "");
            }
            case THROW -> throwAlong(wearer, packet.look());
            case PLACE -> place(wearer, packet.look());
            case DISTANCE -> distance(wearer, packet.notches());
            // A TURN packet carries its yaw and pitch deltas in the x and y of look.
            case TURN -> turn(wearer, packet.look().x, packet.look().y);
            default -> {
            }
        }
    }

    public static boolean holding(ServerPlayer wearer) {
        return HOLDS.containsKey(wearer.getUUID());
    }

    /** Which arm holds, or NONE. */
    public static HoldArm arm(ServerPlayer wearer) {
        Held held = HOLDS.get(wearer.getUUID());
        return held == null ? HoldArm.NONE : held.arm;
    }

    /** Hold distance in metres; zero while nothing is held. */
    public static double distance(ServerPlayer wearer) {
        // For a ship hold, the distance is the first component of rel. For a creature hold, NaN
        // means no wheel choice yet, and the default comes from the target's width and the
        // wearer's yaw.
        Held held = HOLDS.get(wearer.getUUID());
        if (held == null) return 0.0;
        if (held.ship != null) return held.rel == null ? 0.0 : held.rel.x;
        return Double.isNaN(held.distance)
                ? Hold.defaultDistance(held.target.getBbWidth(), wearer.getYRot())
                : held.distance;
    }

    /** Whether a held creature is being set down. */
    public static boolean placing(ServerPlayer wearer) {
        Held held = HOLDS.get(wearer.getUUID());
        return held != null && held.placeTo != null;
    }

    public static boolean heavy(ServerPlayer wearer) {
        Held held = HOLDS.get(wearer.getUUID());
        return held != null && held.heavy;
    }

    public static @Nullable Entity target(ServerPlayer wearer) {
        Held held = HOLDS.get(wearer.getUUID());
        return held == null ? null : held.target;
    }

    /** The held ship's grabbed block, or null when no ship is held. */
    public static @Nullable BlockPos ship(ServerPlayer wearer) {
        Held held = HOLDS.get(wearer.getUUID());
        // Only ship holds report a block. A creature hold returns null even though held is
        // present.
        return held != null && held.ship != null ? held.block : null;
    }

    /** Whether the held ship is overhead rather than out front. */
    public static boolean overhead(ServerPlayer wearer) {
        Held held = HOLDS.get(wearer.getUUID());
        return held != null && held.ship != null && held.overhead;
    }

    /** The wearer's turn of the held ship; identity when none is held. */
    public static Quaterniond shipUser(ServerPlayer wearer) {
        Held held = HOLDS.get(wearer.getUUID());
        // Returns a copy, so callers cannot change the turn stored in the hold.
        return held != null && held.ship != null
                ? new Quaterniond(held.user) : new Quaterniond();
    }

    /** The held ship's lowest world Y, or NaN. */
    public static double shipBottom(ServerPlayer wearer) {
        Held held = HOLDS.get(wearer.getUUID());
        // Gives NaN when no ship is held, when the ship is dead, or when worldBounds itself is
        // null.
        AABB b = held != null && held.ship != null && held.ship.alive()
                ? held.ship.worldBounds() : null;
        return b == null ? Double.NaN : b.minY;
    }

    public static @Nullable Direction shipTangent(ServerPlayer wearer) {
        Held held = HOLDS.get(wearer.getUUID());
        return held != null && held.ship != null ? held.tangent : null;
    }

    public static @Nullable ShipHands shipHands(ServerPlayer wearer) {
        Held held = HOLDS.get(wearer.getUUID());
        return held == null ? null : held.hands;
    }

    /** Where a steering hand is, in world coordinates. */
    public static @Nullable Vec3 shipTip(ServerPlayer wearer, int hand) {
        Held held = HOLDS.get(wearer.getUUID());
        // The hand's local tip point is converted to the world through the ship's current frame
        // each call. Creature holds have no hands, so they give null.
        return held == null || held.hands == null || !held.ship.alive()
                ? null : held.ship.frame()
                        .toWorld(held.hands.tip(hand).at());
    }

    /** A steering hand as it is sent to clients. */
    public static ActuatorStatePacket.@Nullable Tip shipTipTold(
            ServerPlayer wearer, int hand) {
        Held held = HOLDS.get(wearer.getUUID());
        // The tip is expressed relative to the grabbed block's corner, in the same form as in
        // state packets.
        return held == null || held.hands == null ? null : tip(held, hand);
    }

    /** The pending turn of the held ship and the size of its correction. */
    public static double @Nullable []
            shipTurnBank(ServerPlayer wearer) {
        Held held = HOLDS.get(wearer.getUUID());
        // Returns three numbers: pending yaw input, pending pitch input, and the length of the
        // regrip correction. A fresh ship hold gives {0, 0, 0}.
        return held == null || held.ship == null ? null
                : new double[] {
                        held.bank[0], held.bank[1], held.correction.length() };
    }

    /** Where the held ship was last aimed, or null. */
    public static @Nullable Vec3 shipAim(ServerPlayer wearer) {
        Held held = HOLDS.get(wearer.getUUID());
        // lastAim is null before the first ship tick and again right after switching between out
        // front and overhead.
        return held == null || held.ship == null ? null : held.lastAim;
    }

    /** The held ship's mass, or -1 when no ship is held. */
    public static double shipMass(ServerPlayer wearer) {
        Held held = HOLDS.get(wearer.getUUID());
        return held == null || held.ship == null ? -1.0 : held.mass;
    }

    /** Where the held thing is, or null when nothing is held. */
    public static @Nullable Vec3 centre(ServerPlayer wearer) {
        Held held = HOLDS.get(wearer.getUUID());
        return held == null ? null : held.centre;
    }

    /** Where an entity was last moved by a hold, taken out of the record. */
    public static @Nullable Vec3 sent(Entity entity) {
        // Reading removes the record, so each move is consumed once. The isEmpty test skips the
        // weak-map lookup when no creature has been moved.
        return SENT.isEmpty() ? null : SENT.remove(entity);
    }

    /**
     * Lets other handlers tell that an interaction event was fired by ask to probe a claim, not by
     * a real click.
     */
    public static boolean asking() { return asking; }

    public static double heavyFactor() {
        return EvvitiaConfig.value(
                EvvitiaConfig.GRAB_HEAVY_SPEED_FACTOR);
    }

    /** The wearer's walk speed factor from what he holds. */
    public static double speedFactor(Player wearer) {
        Held held = HOLDS.get(wearer.getUUID());
        return speedFactor(held);
    }

    /** Heavy holds slow the wearer, further scaled by a ship's weight. */
    private static double speedFactor(@Nullable Held held) {
        // Light holds give 1.0. For heavy holds, the config factor is multiplied by the weight's
        // walk factor. For example, a factor of 0.5 and a walk of 0.8 give 0.4.
        return held == null || !held.heavy
                ? 1.0 : heavyFactor() * held.weight.walk();
    }

    /** Total mass of the held build, or -1 when no ship is held. */
    public static double shipBuildMass(ServerPlayer wearer) {
        Held held = HOLDS.get(wearer.getUUID());
        return held == null || held.ship == null ? -1.0 : held.buildMass;
    }

    public static ShipWeight.Factors shipWeight(ServerPlayer wearer) {
        Held held = HOLDS.get(wearer.getUUID());
        return held == null || held.ship == null
                ? ShipWeight.Factors.NONE : held.weight;
    }

    private static ShipWeight.Curve weightCurve() {
        // The curve is rebuilt from config on every weighing, so changed settings apply at the
        // next tick of a ship hold.
        return new ShipWeight.Curve(
                EvvitiaConfig.value(EvvitiaConfig.GRAB_MASS_KNEE),
                EvvitiaConfig.value(
                        EvvitiaConfig.GRAB_MASS_FLOOR_SERVO),
                EvvitiaConfig.value(
                        EvvitiaConfig.GRAB_MASS_FLOOR_WALK),
                EvvitiaConfig.value(
                        EvvitiaConfig.GRAB_MASS_FLOOR_TURN),
                EvvitiaConfig.value(
                        EvvitiaConfig.GRAB_MASS_FLOOR_THROW));
    }

    public static void logout(ServerPlayer wearer) {
        release(wearer, "logout", null);
        STARTED.remove(wearer.getUUID());
    }

    /** Whether a grip is on a ship of the build the wearer holds. */
    public static boolean onHeldShip(ServerPlayer wearer, Grip grip) {
        // The grip counts only when its block lies in a ship plot whose frame id is among the ids
        // of the held build.
        Held held = HOLDS.get(wearer.getUUID());
        if (held == null || held.ship == null
                || !ShipFrames.get().isPlot(wearer.level(), grip.block())) {
            return false;
        }
        Frame mine = ShipFrames.get().containing(wearer.level(), grip.block());
        return mine != null && held.build.contains(mine.id());
    }

    /** Number of ships in the held build, or 0. */
    public static int shipBuild(ServerPlayer wearer) {
        Held held = HOLDS.get(wearer.getUUID());
        return held == null || held.ship == null ? 0 : held.build.size();
    }

    /** Whether a mob is pinned, keeping it still if so; stale pins are
     * removed. */
    public static boolean pinned(Mob mob) {
        // A Pinned attachment either marks an active hold (held() true, with the holder's UUID) or
        // a calm period after a let-go. A held pin is live only while that holder's Held still
        // targets this very mob. A calm pin is live while pinned.calm accepts the current game
        // time. A dead pin is removed at once, and the client side never pins.
        Pinned pinned = mob.getExistingDataOrNull(EvvitiaAttachments.PINNED);
        if (pinned == null || mob.level().isClientSide()) return false;
        Held held = pinned.held() ? HOLDS.get(pinned.holder()) : null;
        boolean live = pinned.held()
                ? held != null && held.target == mob
                : pinned.calm(mob.level().getGameTime());
        if (!live) {
            mob.removeData(EvvitiaAttachments.PINNED);
            return false;
        }
        // While pinned, the mob loses its target, its path and all movement input on every call.
        if (mob.getTarget() != null) mob.setTarget(null);
        mob.getNavigation().stop();
        mob.setXxa(0f);
        mob.setYya(0f);
        mob.setZza(0f);
        mob.setJumping(false);
        // Setting swell to zero and the direction to -1 winds back a creeper that was about to
        // explode.
        if (mob instanceof Creeper creeper) {
            // Defuse a creeper that was swelling.
            creeper.setSwellDir(-1);
            ((CreeperAccessor) creeper).evvitia$setSwell(0);
        }
        return true;
    }

    /**
     * Scans every hold in turn. It also returns null when the holder is no longer in the player
     * list.
     */
    private static @Nullable ServerPlayer holder(Entity target) {
        if (target.level().isClientSide() || target.getServer() == null) return null;
        for (var e : HOLDS.entrySet()) {
            if (e.getValue().target == target) {
                return target.getServer().getPlayerList().getPlayer(e.getKey());
            }
        }
        return null;
    }

    private static boolean heldByAnyone(Entity target) {
        for (Held held : HOLDS.values()) {
            if (held.target == target) return true;
        }
        return false;
    }

    private static boolean shipHeldByAnyone(Object frame) {
        // Ships are compared by id with equals, so a different ShipBody object for the same ship
        // still counts as held.
        for (Held held : HOLDS.values()) {
            if (held.ship != null && held.ship.id().equals(frame)) return true;
        }
        return false;
    }

    /** Whether this wearer's request may be rated now; every rated
     * request restarts the wait. */
    private static boolean rated(ServerPlayer wearer) {
        // For example, with START_EVERY at 5 and the last rated request at tick 100, requests at
        // ticks 101 to 104 are refused and tick 105 is accepted and becomes the new stamp. A
        // negative difference, such as a tick counter behind the stored stamp, is accepted rather
        // than blocking the wearer.
        int now = wearer.server.getTickCount();
        Integer last = STARTED.get(wearer.getUUID());
        if (last != null && now - last < START_EVERY && now - last >= 0) {
            return false;
        }
        STARTED.put(wearer.getUUID(), now);
        return true;
    }

    /**
     * Why this wearer cannot grab anything, or null. An empty reason is a
     * silent refusal.
     */
    private static @Nullable String wearerRefusal(ServerPlayer wearer) {
        // rated comes last in this chain, so a request already refused for another reason does not
        // use up the wearer's rate window. These cases give the empty, silent refusal.
        if (holding(wearer)
                || wearer.isSpectator()
                || !wearer.isAlive()
                || !Actuators.fitted(wearer)
                || !rated(wearer)) {
            return "";
        }
        // The furled and no-air cases are reported to the client with a key, unlike the silent
        // cases above.
        if (Actuators.furled(wearer)) return "furled";
        return RigAir.has(wearer) ? null : "no_air";
    }

    /** Which arm can hold with this many actuators, given the free hands. */
    private static HoldArm arm(ServerPlayer wearer, int actuators) {
        return GrabRule.arm(actuators,
                wearer.getMainHandItem().isEmpty(),
                wearer.getOffhandItem().isEmpty());
    }

    /**
     * Each check runs only while why is still null, so the first refusal wins and later steps may
     * rely on verdict and arm being set.
     */
    private static void start(ServerPlayer wearer, int entityId) {
        // The id may not resolve to an entity. facts then reports the target as gone.
        Entity target = wearer.level().getEntity(entityId);
        String why = wearerRefusal(wearer);

        GrabRule.Verdict verdict = null;
        HoldArm arm = HoldArm.NONE;
        if (why == null) {
            verdict = GrabRule.check(facts(wearer, target), rules(wearer));
            if (!verdict.ok()) {
                // A vanished target is refused silently.
                why = verdict == GrabRule.Verdict.GONE ? "" : key(verdict);
            }
        }
        if (why == null) {
            arm = arm(wearer, verdict.actuators());
            // When the rules allow the grab but no suitable hand is free, the refusal comes from
            // the hands verdict for that actuator count.
            if (arm == HoldArm.NONE) why = key(GrabRule.hands(verdict.actuators()));
        }
        if (why == null) {
            // The claim probe runs last, so other handlers are asked only once everything else has
            // passed. It uses the hand that would hold.
            InteractionHand hand = arm == HoldArm.OFF
                    ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
            if (claimed(wearer, target, hand)) why = "claimed";
        }
        if (why != null) {
            refuse(wearer, target, why, -1.0);
            return;
        }

        // Only a HEAVY verdict makes the hold heavy, which slows the wearer.
        Held held = new Held(target, verdict == GrabRule.Verdict.HEAVY, arm);

        // Motion, fall distance and any THROWN data from an earlier throw are cleared before the
        // hold begins.
        target.setDeltaMovement(Vec3.ZERO);
        target.resetFallDistance();
        target.removeData(EvvitiaAttachments.THROWN);
        if (target instanceof Mob mob) {
            // The time in a held pin is 0. pinned judges held pins by the holder's Held, not by
            // time.
            mob.setData(EvvitiaAttachments.PINNED,
                    new Pinned(wearer.getUUID(), 0L));
            mob.setTarget(null);
            mob.getNavigation().stop();
        }
        // The hold must be in HOLDS before heavySpeed, because speedModifier reads the factor back
        // through speedFactor(wearer). It must also be there before changed, so the state packet
        // carries it.
        HOLDS.put(wearer.getUUID(), held);

        if (held.heavy) heavySpeed(wearer, true);
        listener.accept(new Event(wearer, "start", target,
                key(verdict), verdict.actuators(), 0.0, -1.0));
        changed(wearer);
        if (target instanceof Blaze) RigEvents.fire(wearer, RigEvents.GRAB_BLAZE, 1.0);
    }

    /** Whether an entity interaction by this hand is claimed by someone
     * else. */
    private static boolean claimed(ServerPlayer wearer, Entity target, InteractionHand hand) {
        // Fires the entity-interaction hook inside ask. A non-null result means some handler took
        // the interaction, which counts as a claim.
        return GrabRule.claimed(true,
                () -> ask(() -> CommonHooks.onInteractEntity(
                        wearer, target, hand) != null));
    }

    /** Whether the grabbed block, or the block at the given world point,
     * is claimed by someone else. */
    private static boolean claimed(ServerPlayer wearer, BlockPos block, Direction face, Vec3 centre) {
        // Checks both the grabbed block position and the block at the given world point. For
        // ships, these can differ, since one is in ship plot coordinates and the other is where
        // the ship is in the world.
        return claimedAt(wearer, block, face)
                || claimedAt(wearer, BlockPos.containing(centre), face);
    }

    private static boolean claimedAt(ServerPlayer wearer, BlockPos pos, Direction face) {
        // mayInteract is passed in first. The right-click event is fired inside ask and counts as
        // a claim when it is cancelled.
        return GrabRule.claimed(wearer.level().mayInteract(wearer, pos),
                () -> ask(() -> CommonHooks.onRightClickBlock(wearer,
                        InteractionHand.MAIN_HAND, pos,
                        new BlockHitResult(Vec3.atCenterOf(pos), face, pos, true))
                        .isCanceled()));
    }

    /** Runs a question with {@link #asking} set. */
    private static boolean ask(BooleanSupplier question) {
        // The finally block clears the flag even when the question throws.
        asking = true;
        try {
            return question.getAsBoolean();
        } finally {
            asking = false;
        }
    }

    private static GrabRule.Target facts(ServerPlayer wearer, @Nullable Entity target) {
        return facts(wearer, target, target != null && heldByAnyone(target));
    }

    /** What the grab rules need to know about a target; a missing or dead
     * target reads as gone. */
    public static GrabRule.Target facts(Player wearer, @Nullable Entity target, boolean held) {
        // Missing, removed, dead or spectating targets become a Target whose second flag is true
        // with an infinite distance. GrabRule.check reads this as GONE, which start refuses
        // silently.
        if (target == null || target.isRemoved() || !target.isAlive() || target.isSpectator()) {
            return new GrabRule.Target(false, true, false, false, false, false,
                    false, 0.0, 0.0, 0.0, false, Double.MAX_VALUE, false);
        }
        // The distance is measured from the wearer's body point to the nearest point of the
        // target's box, not to its centre.
        return new GrabRule.Target(
                target instanceof LivingEntity,
                false,
                target instanceof Player,
                target.isPassenger() || target.isVehicle(),
                held,
                target.getType().is(BOSSES)
                        || target instanceof EnderDragon
                        || target instanceof WitherBoss,
                GrabDeny.denied(EntityType.getKey(target.getType())),
                target instanceof LivingEntity living ? living.getMaxHealth() : 0.0,
                target.getBbWidth(),
                target.getBbHeight(),
                othersAnimal(wearer, target),
                Math.sqrt(target.getBoundingBox().distanceToSqr(Grips.body(wearer))),
                sight(wearer, target));
    }

    /** The grab limits for this wearer. */
    public static GrabRule.Rules rules(Player wearer) {
        // The configured heart cap is doubled into health points, two per heart, to compare with
        // max health.
        return new GrabRule.Rules(
                TentacleRigItem.reach(wearer),
                EvvitiaConfig.value(EvvitiaConfig.GRAB_TAMED_OTHERS),
                2.0 * EvvitiaConfig.value(EvvitiaConfig.GRAB_MAX_HEARTS));
    }

    /** Whether the target is owned by, or leashed to, someone else. */
    private static boolean othersAnimal(Player wearer, Entity target) {
        // An owner is "someone else" only when an owner UUID is present and differs from the
        // wearer's. A leash counts when its holder is any other entity.
        if (target instanceof OwnableEntity own
                && own.getOwnerUUID() != null
                && !own.getOwnerUUID().equals(wearer.getUUID())) return true;
        return target instanceof Leashable l
                && l.isLeashed() && l.getLeashHolder() != wearer;
    }

    private static boolean sight(Player wearer, Entity target) {
        return SetDown.sight(wearer.level(), Grips.body(wearer),
                target.getBoundingBox(), CollisionContext.of(wearer));
    }

    /**
     * Uses the same first-refusal-wins chain as start. ship, frame and mass are only read while
     * why is null, which also means ship was found and alive.
     */
    private static void startShip(ServerPlayer wearer, BlockPos block, Direction face) {
        Level level = wearer.level();
        String why = wearerRefusal(wearer);
        if (why == null && !ShipFrames.get().isPlot(level, block)) why = "";
        if (why == null && (!EvvitiaConfig.value(EvvitiaConfig.GRAB_SHIPS)
                || !ShipFrames.enabled())) {
            why = "ships_off";
        }
        ShipBody ship = why == null ? ShipFrames.get().body(level, block) : null;
        if (why == null && (ship == null || !ship.alive())) why = "";
        Frame frame = why == null ? ship.frame() : null;
        double mass = why == null ? ship.mass() : -1.0;
        // This is the centre of the grabbed face in ship coordinates. For example, block (3,4,5)
        // with face UP gives (3.5,4.5,5.5) plus (0,0.5,0), which is (3.5,5.0,5.5).
        Vec3 local = Vec3.atCenterOf(block).add(
                Vec3.atLowerCornerOf(face.getNormal()).scale(0.5));
        Vec3 body = Grips.body(wearer);

        // Only ships at unit scale may be grabbed.
        if (why == null && !frame.unitScale()) why = "scale";
        if (why == null && shipHeldByAnyone(ship.id())) why = "held";
        // The whole build joined to the ship, and what it weighs.
        List<ShipBody> parts = why == null ? parts(level, ship) : List.of();
        if (why == null && own(wearer, parts)) why = key(GrabRule.Verdict.OWN);
        double total = why == null ? mass(parts) : -1.0;
        double cap = TentacleRigItem.wornTier(wearer).massCap();
        // The comparisons are negated so that a NaN mass or total also refuses. The limit is the
        // worn tier's mass cap on the whole build, not just the grabbed ship.
        if (why == null && (!(mass >= 0.0) || !(total <= cap))) why = "mass";
        // The grabbed face point may be up to 0.75 beyond reach from the wearer's body.
        if (why == null && body.distanceTo(frame.toWorld(local))
                > TentacleRigItem.reach(wearer) + GrabRule.SLACK) {
            why = "too_far";
        }
        // The sight test runs in ship coordinates, with the body point mapped into the frame.
        if (why == null && !Grips.visible(
                level, frame.toLocal(body), local, face, true)) {
            why = "no_sight";
        }
        // Another player aboard.
        if (why == null && crewed(wearer, frame)) why = "crewed";
        // Ship holds always need two actuators, so both arms must be free.
        if (why == null && arm(wearer, 2) == HoldArm.NONE) {
            why = key(GrabRule.hands(2));
        }
        if (why == null && claimed(wearer, block, face, frame.toWorld(Vec3.atCenterOf(block)))) {
            why = "claimed";
        }

        if (why != null) {
            // For a mass refusal with a known ship mass, the event reports the whole build's
            // total. Otherwise it reports the ship's own mass, which is -1 when refused before
            // weighing.
            refuse(wearer, null, why, "mass".equals(why) && mass >= 0.0 ? total : mass);
            return;
        }
        // A ship hold is always heavy and always uses both arms.
        Held held = new Held(null, true, HoldArm.BOTH);
        held.ship = ship;
        held.level = level;
        held.block = block.immutable();
        held.face = face;
        held.local = local;
        held.mass = mass;
        held.centre = frame.toWorld(local);
        // The hold distance is the reach less 0.5, but never under 1.0. For example, a reach of 3
        // gives 2.5.
        held.rel = Hold.shipRel(wearer.getEyePosition(), wearer.getViewVector(1f),
                wearer.getYRot(), held.centre,
                Math.max(1.0, TentacleRigItem.reach(wearer) - SHIP_INSIDE));
        held.yaw = wearer.getYRot();
        held.orientation = new Quaterniond(frame.pose().orientation());
        held.tangent = Hold.faceTangent(face,
                frame.normalToLocal(Hold.basis(wearer.getViewVector(1f), held.yaw)[1]));
        held.taken = held.centre;
        held.grabLocal = local;
        // The two hands sit either side of the grabbed point along the tangent.
        Vec3 spread = Vec3.atLowerCornerOf(held.tangent.getNormal()).scale(Hold.GRIP_SPREAD);
        held.hands = new ShipHands(local.subtract(spread), local.add(spread),
                Vec3.atLowerCornerOf(face.getNormal()), held.user);
        held.parts = parts;
        held.build = ids(parts);
        held.buildMass = total;
        held.weight = ShipWeight.of(total, cap, weightCurve());

        // As in start, the hold goes in before heavySpeed so the modifier is computed from this
        // build's weight.
        HOLDS.put(wearer.getUUID(), held);
        heavySpeed(wearer, true);
        listener.accept(new Event(wearer, "start", null, "ship", 2, 0.0, mass));
        changed(wearer);
        RigServer.letGo(wearer);
    }

    /** Whether another player, not spectating, is aboard the frame. */
    private static boolean crewed(ServerPlayer wearer, Frame frame) {
        // A player counts when the ship frames report him tracking the frame. The wearer and
        // spectators are skipped.
        for (Player player : wearer.level().players()) {
            if (player == wearer || player.isSpectator()) continue;
            if (ShipFrames.get().tracking(player, frame)) return true;
        }
        return false;
    }

    /** Whether the build is what holds the wearer up. */
    private static boolean own(ServerPlayer wearer, List<ShipBody> build) {
        // A build that carries the wearer, by his feet or his grips, is refused as his own.
        return holdsUp(wearer, frames(build),
                RigServer.state(wearer).carries(), RigServer.grips(wearer));
    }

    /** Whether the frame is what holds the wearer up. */
    public static boolean holdsUp(Player wearer, Frame ship,
                                  boolean carrying, Iterable<Grip> grips) {
        return holdsUp(wearer, List.of(ship), carrying, grips);
    }

    /** Whether the build is what holds the wearer up: his feet on it, or
     * his grips on it. */
    public static boolean holdsUp(Player wearer, List<Frame> build,
                                  boolean carrying, Iterable<Grip> grips) {
        // on gets one entry per non-null grip: the frame id when its block is in a ship plot, else
        // null. feet is true when the wearer is tracked by any part of the build.
        ShipFrames ships = ShipFrames.get();
        List<@Nullable Object> on = new ArrayList<>(4);
        for (Grip grip : grips) {
            if (grip == null) continue;
            Frame here = ships.isPlot(wearer.level(), grip.block())
                    ? ships.containing(wearer.level(), grip.block()) : null;
            on.add(here == null ? null : here.id());
        }
        Set<Object> ids = new HashSet<>();
        boolean feet = false;
        for (Frame part : build) {
            ids.add(part.id());
            feet |= ships.tracking(wearer, part);
        }
        return GrabRule.holdsUp(ids, carrying, feet, on);
    }

    /** Every ship joined to the given one. */
    private static List<ShipBody> parts(Level level, ShipBody ship) {
        // The build is grown from the one ship through ShipBuild.group, finding neighbours by each
        // body's current box and telling bodies apart by id.
        return ShipBuild.group(ship, Grab::freshBox,
                box -> ShipFrames.get().bodies(level, box), ShipBody::id);
    }

    @Nullable
    private static AABB freshBox(ShipBody body) {
        // Dead bodies give no box. Local bounds moved by the current pose are preferred, and world
        // bounds are used only when a body has no local bounds.
        if (!body.alive()) return null;
        AABB local = body.localBounds();
        return local == null ? body.worldBounds()
                : ShipBuild.worldBox(body.frame().pose(), local);
    }

    private static Set<Object> ids(List<ShipBody> parts) {
        // A LinkedHashSet keeps the parts' order, so the UUID list sent in state follows it.
        Set<Object> out = new LinkedHashSet<>();
        for (ShipBody part : parts) out.add(part.id());
        return out;
    }

    /**
     * Dead parts and non-positive masses add nothing. For example, masses 100, dead and 50 give
     * 150.
     */
    private static double mass(List<ShipBody> parts) {
        double mass = 0.0;
        for (ShipBody part : parts) {
            double m = part.alive() ? part.mass() : -1.0;
            if (m > 0.0) mass += m;
        }
        return mass;
    }

    /** The frames of the live ships of a build. */
    private static List<Frame> frames(List<ShipBody> parts) {
        List<Frame> out = new ArrayList<>(parts.size());
        // Dead parts are dropped, so holdsUp and onHeldShip only see live frames.
        for (ShipBody part : parts) if (part.alive()) out.add(part.frame());
        return out;
    }

    /** Weighs the held build again; releases it when it got too heavy.
     * Returns whether the hold goes on. */
    private static boolean reweigh(ServerPlayer wearer, Held held) {
        // Runs on every tick of a live ship hold, before the end checks, so the weight always
        // reflects the current build.
        List<ShipBody> parts = parts(held.level, held.ship);
        Set<Object> build = ids(parts);
        // For example, an old build {A,B} that becomes {A} has changed but not grown. One that
        // becomes {A,B,C} has both grown and changed.
        boolean grew = !held.build.containsAll(build);
        boolean changed = !build.equals(held.build);
        double mass = mass(parts);
        double cap = TentacleRigItem.wornTier(wearer).massCap();

        held.parts = parts;
        held.build = build;
        held.buildMass = mass;
        // An overweight build ends the hold and also sends the mass refusal to the wearer.
        if (ShipWeight.over(mass, cap)) {
            release(wearer, "mass", null);
            reply(wearer, EvvitiaLang.refusalKey("grab", "mass"));
            return false;
        }
        ShipWeight.Factors weight = ShipWeight.of(mass, cap, weightCurve());
        // The speed modifier is re-applied only when the walk factor moved. A slower factor also
        // resets the speed window first.
        boolean walk = weight.walk() != held.weight.walk();
        boolean slower = weight.walk() < held.weight.walk();
        held.weight = weight;
        if (grew) RigServer.letGo(wearer);
        if (slower) RigServer.resetSpeedWindow(wearer);
        if (walk) speedModifier(wearer, true);
        // Clients are told when the part list or the walk factor changed.
        if (changed || walk) changed(wearer);
        return true;
    }

    private static Vec3 vec(Vector3dc v) {
        return new Vec3(v.x(), v.y(), v.z());
    }

    private static void refuse(ServerPlayer wearer, @Nullable Entity target,
            String why, double mass) {
        listener.accept(new Event(wearer, "refuse", target, why, 0, 0.0, mass));
        // An empty reason is sent as no reason.
        reply(wearer, why.isEmpty() ? "" : EvvitiaLang.refusalKey("grab", why));
    }

    /** Throws what is held along the given direction, falling back to
     * the wearer's view when the direction is unusable. */
    private static void throwAlong(ServerPlayer wearer, Vec3 look) {
        // Needs a hold and working actuators. Otherwise it only re-sends the plain state.
        if (!holding(wearer) || !Actuators.on(wearer)) {
            reply(wearer, "");
            return;
        }
        // A direction with a NaN or infinite part, or shorter than 0.001 (squared length under
        // 1e-6), is replaced by the view.
        if (!Double.isFinite(look.x) || !Double.isFinite(look.y) || !Double.isFinite(look.z)
                || look.lengthSqr() < 1e-6) {
            look = wearer.getViewVector(1f);
        }
        Held held = HOLDS.get(wearer.getUUID());
        // Throw speed comes from the worn air supply. For ships, it is also scaled by the weight's
        // hurl factor.
        double speed = Actuators.throwSpeed(RigAir.worn(wearer))
                * (held.ship == null ? 1.0 : held.weight.hurl());
        Vec3 velocity = look.normalize().scale(speed);
        // The air is paid and the effect sent before release, while the hold still exists.
        RigAir.pay(wearer, Actuators.throwCost(wearer));
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(wearer,
                ActuatorFxPacket.thrown(wearer.getId(), velocity));
        // release treats this velocity as per tick for creatures and multiplies it by 20 for
        // ships.
        release(wearer, "throw", velocity);
        RigEvents.fire(wearer, RigEvents.THROW, speed);
    }

    private static void place(ServerPlayer wearer, Vec3 feet) {
        Held held = HOLDS.get(wearer.getUUID());
        // Ships and empty hands are handled as a release by going back through onPacket.
        if (held == null || held.ship != null) {
            // Nothing to set down, or a ship: handled as a release.
            onPacket(wearer, RigGrabPacket.release());
            return;
        }
        // A second set-down request during a glide is ignored.
        if (held.placeTo != null) return;

        Entity target = held.target;
        Level level = wearer.level();
        double reach = TentacleRigItem.reach(wearer);

        // The spot the client asked for, else one found along the view.
        SetDown.Spot spot = Double.isFinite(feet.x)
                && Double.isFinite(feet.y) && Double.isFinite(feet.z)
                ? SetDown.check(level, wearer, target, feet, reach + 0.75) : null;
        if (spot == null || !spot.valid()) {
            spot = SetDown.spot(level, wearer, target,
                    wearer.getEyePosition(), wearer.getViewVector(1f),
                    reach, 0.75);
        }
        // With no spot anywhere, the creature is let go where it is, and release then tries to
        // seat it.
        if (spot == null || !spot.valid()) {
            release(wearer, "release", null);
            return;
        }
        // The glide runs from the current position to the spot's feet. Eye and look are saved so
        // seating at the end uses the view of this request.
        held.placeFrom = target.position();
        held.placeTo = spot.feet();
        held.placeTicks = 0;
        held.seatEye = wearer.getEyePosition();
        held.seatLook = wearer.getViewVector(1f);
        listener.accept(new Event(wearer, "place", target, "spot",
                held.heavy ? 2 : 1, 0.0, -1.0));
    }

    /** Moves the hold in or out by wheel notches; a ship may also go
     * overhead. */
    private static void distance(ServerPlayer wearer, int notches) {
        Held held = HOLDS.get(wearer.getUUID());
        // Wheel input is ignored during a set-down glide and for zero notches.
        if (held == null || notches == 0 || held.placeTo != null) return;
        double reach = TentacleRigItem.reach(wearer);
        if (held.ship != null) {
            if (held.rel == null) return;
            Hold.ShipHold to = Hold.shipWheel(new Hold.ShipHold(held.rel, held.overhead),
                    notches, Math.max(1.0, reach - SHIP_INSIDE));
            if (to.overhead() != held.overhead) {
                // Switching between out front and overhead starts the
                // follow afresh.
                held.lastAim = null;
                held.correction = Vec3.ZERO;
            }
            held.rel = to.rel();
            held.overhead = to.overhead();
        } else {
            // A creature's new distance comes from the current one, which is NaN for the default,
            // plus the notches, its width, the yaw and the reach.
            held.distance = Hold.distance(held.distance, notches,
                    held.target.getBbWidth(), wearer.getYRot(), reach);
        }
        // The event carries the resulting distance with two decimals; for example, 2.5 is sent as
        // "2.50".
        listener.accept(new Event(wearer, "distance", held.target,
                String.format(Locale.ROOT, "%.2f", distance(wearer)),
                held.heavy ? 2 : 1, 0.0, held.mass));
        changed(wearer);
    }

    /** Banks turn input for a held ship, at most two packets a tick. */
    private static void turn(ServerPlayer wearer, double dYaw, double dPit) {
        Held held = HOLDS.get(wearer.getUUID());
        // Only ship holds take turn input. Non-finite deltas are dropped.
        if (held == null || held.ship == null
                || !Double.isFinite(dYaw) || !Double.isFinite(dPit)) return;

        // The counter restarts whenever a packet arrives on a new server tick.
        int tick = wearer.server.getTickCount();
        if (held.turnTick != tick) {
            held.turnTick = tick;
            held.turns = 0;
        }
        // The third and later turn packets in one tick are dropped. Accepted ones are added into
        // bank and applied gradually in holdShip.
        if (++held.turns > TURNS_PER_TICK) return;
        held.bank = Hold.turnBank(held.bank, dYaw, dPit);
    }

    /** Ends the wearer's hold, throwing with the given velocity if any.
     * Returns whether anything was held. */
    public static boolean release(ServerPlayer wearer, String why, @Nullable Vec3 velocity) {
        // The hold is removed first, so a second release returns false. heavySpeed with false then
        // only removes the modifier.
        Held held = HOLDS.remove(wearer.getUUID());
        if (held == null) return false;
        if (held.heavy) heavySpeed(wearer, false);

        if (held.ship != null) {
            // A throw hands the velocity (per second) to the ship; a let-go stops it.
            if (held.ship.alive()) {
                // Velocity is converted from per tick to per second, so 1.5 per tick becomes 30. A
                // plain let-go sets both linear and angular velocity to zero.
                held.ship.velocity(velocity == null
                        ? Vec3.ZERO : velocity.scale(20.0), Vec3.ZERO);
            }
            // Only a plain let-go of a live ship in the wearer's level reports how far the grabbed
            // point moved from where it was taken.
            if (velocity == null && held.ship.alive()
                    && held.level == wearer.level()) {
                // How far the ship was carried.
                RigEvents.fire(wearer, RigEvents.SHIP_GRAB,
                        held.ship.frame().toWorld(held.grabLocal)
                                .distanceTo(held.taken));
            }
        } else if (!held.target.isRemoved()) {
            Entity target = held.target;
            target.resetFallDistance();
            // A thrown creature is unpinned at once. hasImpulse and hurtMarked make the server
            // send the new motion to clients.
            if (velocity != null) {
                target.removeData(EvvitiaAttachments.PINNED);
                target.setDeltaMovement(velocity);
                target.hasImpulse = true;
                target.hurtMarked = true;
                Impact.thrown(wearer, target, velocity);
            } else {
                // A let-go mob gets a calm pin lasting CALM_TICKS, which is 20, from the current
                // game time.
                if (target instanceof Mob) {
                    // Keeps a let-go mob still for a short while.
                    target.setData(EvvitiaAttachments.PINNED,
                            new Pinned(wearer.getUUID(),
                                    target.level().getGameTime() + CALM_TICKS));
                }
                // Seating is tried only for the "release" reason, which covers a plain let-go and
                // the end of a set-down glide. Death, logout and other ends leave the creature
                // unseated.
                if ("release".equals(why)) {
                    seat(wearer, target,
                            held.seatEye == null ? wearer.getEyePosition() : held.seatEye,
                            held.seatLook == null ? wearer.getViewVector(1f) : held.seatLook);
                }
            }
        }
        listener.accept(new Event(wearer, velocity != null ? "throw" : "release",
                held.target, why, held.heavy ? 2 : 1,
                velocity == null ? 0.0 : velocity.length(), held.mass));
        changed(wearer);
        return true;
    }

    /**
     * Seats a let-go creature: on the vehicle or seat aimed at, else on a
     * vehicle it touches, else on a seat at or below its feet.
     */
    private static void seat(ServerPlayer wearer, Entity target, Vec3 eye, Vec3 look) {
        // Tries, in order, an aimed boat or minecart, an aimed seat block, a vehicle touching the
        // creature, and a seat at its feet or one below. It stops at the first success.
        Level level = wearer.level();
        // A creature already riding or carrying riders is left alone.
        if (target.isPassenger() || target.isVehicle()) return;

        double reach = ActuatorReach.pickRange(TentacleRigItem.reach(wearer));
        Vec3 end = eye.add(look.scale(reach));
        BlockHitResult block = level.clip(new ClipContext(
                eye, end, ClipContext.Block.OUTLINE,
                ClipContext.Fluid.NONE, wearer));
        // Block hits are mapped through ShipFrames.worldAt, so a hit on a ship gives a world
        // point.
        Vec3 hit = block.getType() == HitResult.Type.MISS
                ? null : ShipFrames.get().worldAt(level, block);
        // The entity search runs to the block hit only when ActuatorReach.segment accepts that
        // segment. Otherwise it runs to the full pick range.
        Vec3 to = hit != null && ActuatorReach.segment(eye, hit, "seat sweep")
                ? hit : end;
        // Only boats and minecarts are considered, up to the squared length of the search segment.
        EntityHitResult aimed = ProjectileUtil.getEntityHitResult(wearer, eye, to,
                wearer.getBoundingBox().expandTowards(to.subtract(eye)).inflate(1.0),
                Grab::seatEntity, eye.distanceToSqr(to));
        if (aimed != null && target.startRiding(aimed.getEntity())) return;
        if (block.getType() == HitResult.Type.BLOCK
                && seatBlock(level, block.getBlockPos(), target)) return;

        // The search box is the creature's box grown by 0.25 and stretched one block down.
        for (Entity vehicle : level.getEntities(target,
                target.getBoundingBox().inflate(0.25)
                        .expandTowards(0, -1, 0), Grab::seatEntity)) {
            if (target.startRiding(vehicle)) return;
        }

        BlockPos feet = target.blockPosition();
        if (!seatBlock(level, feet, target)) {
            seatBlock(level, feet.below(), target);
        }
    }

    /** Vehicles a let-go creature may be seated in: boats and minecarts. */
    private static boolean seatEntity(Entity entity) {
        return entity instanceof Boat
                || entity instanceof AbstractMinecart;
    }

    private static boolean seatBlock(Level level, BlockPos pos, Entity target) {
        // The block must be a seat that is free and able to take this creature. Success is judged
        // by whether the creature actually ends up riding.
        if (level.getBlockState(pos).getBlock() instanceof SeatBlock
                && !SeatBlock.isSeatOccupied(level, pos)
                && SeatBlock.canBePickedUp(target)) {
            SeatBlock.sitDown(level, pos, target);
            return target.isPassenger();
        }
        return false;
    }

    /**
     * The speed window is reset whenever the heavy modifier goes on or off.
     */
    private static void heavySpeed(ServerPlayer wearer, boolean on) {
        RigServer.resetSpeedWindow(wearer);
        speedModifier(wearer, on);
    }

    private static void speedModifier(ServerPlayer wearer, boolean on) {
        AttributeInstance speed = wearer.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed == null) return;
        // Removing first lets this be called again with a new factor. For example, a factor of 0.4
        // adds -0.6 as ADD_MULTIPLIED_TOTAL, which multiplies the final walk speed by 0.4.
        speed.removeModifier(HEAVY_ID);
        if (on) {
            speed.addTransientModifier(new AttributeModifier(
                    HEAVY_ID, speedFactor(wearer) - 1.0,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
    }

    private static ActuatorStatePacket state(ServerPlayer wearer, String refusal) {
        Held held = HOLDS.get(wearer.getUUID());
        if (held == null) {
            return ActuatorStatePacket.empty(wearer.getId(), refusal);
        }
        // Recording the sent distance here is what tick later compares against to decide whether
        // to resend.
        held.told = (float) distance(wearer);
        List<UUID> parts = new ArrayList<>(held.build.size());
        // Only ids that are UUIDs go into the packet's part list.
        for (Object id : held.build) if (id instanceof UUID u) parts.add(u);
        return new ActuatorStatePacket(wearer.getId(),
                held.target == null ? -1 : held.target.getId(),
                held.heavy, held.ship == null ? null : held.block,
                held.ship == null ? Direction.UP : held.face,
                refusal, held.arm, held.told,
                held.ship != null && held.overhead, held.tangent,
                tip(held, 0), tip(held, 1), List.copyOf(parts), speedFactor(held));
    }

    /** A steering hand relative to the grabbed block; NONE without hands. */
    private static ActuatorStatePacket.Tip tip(Held held, int hand) {
        // Tips are sent relative to the lower corner of the grabbed block. For example, a tip at
        // (3.9,5,5.5) with block (3,4,5) is sent as (0.9,1,0.5).
        if (held.hands == null) return ActuatorStatePacket.Tip.NONE;
        ShipHands.Tip tip = held.hands.tip(hand);
        Vec3 base = Vec3.atLowerCornerOf(held.block);
        return new ActuatorStatePacket.Tip(tip.at().subtract(base),
                tip.from().subtract(base), tip.reach());
    }

    private static void reply(ServerPlayer wearer, String refusal) {
        // Refusals go only to the wearer, and only while he has a connection.
        if (wearer.connection != null) {
            PacketDistributor.sendToPlayer(wearer, state(wearer, refusal));
        }
    }

    /** Tells the wearer and everyone tracking him the new hold state. */
    private static void changed(ServerPlayer wearer) {
        // Both the wearer and his trackers get the same packet, with no refusal.
        ActuatorStatePacket packet = state(wearer, "");
        if (wearer.connection != null) {
            PacketDistributor.sendToPlayer(wearer, packet);
        }
        PacketDistributor.sendToPlayersTrackingEntity(wearer, packet);
    }

    private static void tick(MinecraftServer server) {
        // Iterates over a copy, because release and the offline case remove entries from HOLDS
        // during the loop.
        if (HOLDS.isEmpty()) return;
        for (var e : new ArrayList<>(HOLDS.entrySet())) {
            ServerPlayer wearer = server.getPlayerList().getPlayer(e.getKey());
            Held held = e.getValue();
            // When the wearer is not in the player list, the hold is dropped without release, and
            // a live ship is brought to a stop.
            if (wearer == null) {
                HOLDS.remove(e.getKey());
                if (held.ship != null && held.ship.alive()) {
                    held.ship.velocity(Vec3.ZERO, Vec3.ZERO);
                }
                continue;
            }

            // reweigh may release an overweight build, and the loop then moves on to the next
            // wearer.
            if (held.ship != null && held.ship.alive()
                    && !reweigh(wearer, held)) continue;

            // Hold.ends turns the gathered facts into a release reason, or null to keep holding.
            String why = Hold.ends(status(wearer, held));
            if (why != null) {
                release(wearer, why, null);
                continue;
            }

            if (held.ship != null) {
                holdShip(wearer, held);
            } else {
                holdMob(wearer, held);
            }
            // The comparison with held makes sure the hold was not ended this tick, for example by
            // the end of a glide. State is resent once the distance drifts by 0.05 or more, such
            // as from a told 2.50 to 2.56.
            if (HOLDS.get(e.getKey()) == held
                    && Math.abs(distance(wearer) - held.told) >= DISTANCE_TOLD) {
                changed(wearer);
            }
            // Air is charged on every tick a hold survives. Ended holds skip this through
            // continue.
            RigAir.pay(wearer, Actuators.grabPerTick(wearer));
        }
    }

    private static Hold.Status status(ServerPlayer wearer, Held held) {
        // A creature also counts as gone once it rides something, since a held creature is moved
        // by position.
        boolean gone = held.ship != null
                ? !held.ship.alive()
                : held.target.isRemoved() || !held.target.isAlive()
                        || held.target.isPassenger();
        Level level = held.ship != null ? held.level : held.target.level();
        // A holding hand that has picked up an item.
        boolean full =
                (held.arm.uses(InteractionHand.MAIN_HAND) && !wearer.getMainHandItem().isEmpty())
                || (held.arm.uses(InteractionHand.OFF_HAND) && !wearer.getOffhandItem().isEmpty());
        // The held build being what holds the wearer up is checked every tick, and only for a live
        // ship in the wearer's level.
        boolean underfoot = held.ship != null && !gone
                && level == wearer.level()
                && holdsUp(wearer, frames(held.parts),
                        RigServer.state(wearer).carries(), RigServer.grips(wearer));

        // The last value is how many far ticks are allowed: 5 for creatures, and for ships scaled
        // from 5 by the weight's servo factor.
        return new Hold.Status(wearer.isAlive(),
                Actuators.on(wearer), RigAir.has(wearer),
                RigServer.state(wearer) == RigState.CRAWL,
                gone, level == wearer.level(), held.far, full,
                underfoot,
                held.ship != null ? ShipWeight.farTicks(Hold.FAR_TICKS, held.weight.servo()) : Hold.FAR_TICKS);
    }

    private static void holdMob(ServerPlayer wearer, Held held) {
        Entity target = held.target;
        Level level = wearer.level();
        Vec3 point;
        if (held.placeTo != null) {
            // Glides to the set-down spot over four ticks.
            held.placeTicks++;
            Vec3 feet = held.placeFrom.lerp(held.placeTo,
                    Math.min(1.0, held.placeTicks / (double) SetDown.CARRY_TICKS));
            point = Hold.sweep(level, target, feet);
            held.centre = feet.add(0, target.getBbHeight() / 2f, 0);
        } else {
            Vec3 eye = wearer.getEyePosition();
            Vec3 look = wearer.getViewVector(1f);
            float yaw = wearer.getYRot();
            int side = Hold.side(held.arm.side(wearer.getMainArm()));
            // The distance is fitted to the creature's size, the holding side, the wheel choice
            // and the body point, limited by the reach.
            double distance = Hold.fit(eye, look, yaw,
                    target.getBbWidth(), target.getBbHeight(), side,
                    held.distance, Grips.body(wearer),
                    TentacleRigItem.reach(wearer));
            held.centre = Hold.point(eye, look, yaw,
                    target.getBbWidth(), target.getBbHeight(), side, distance);
            // The creature's feet are put half its height below the hold centre, then adjusted by
            // Hold.place and swept from its current position.
            point = Hold.sweep(level, target,
                    Hold.place(level, target,
                            held.centre.subtract(0, target.getBbHeight() / 2f, 0)));
        }
        // After setting the position, the teleport packet is broadcast so clients see it at once.
        // SENT records the final position for sent to consume.
        target.setPos(point.x, point.y, point.z);

        target.setDeltaMovement(Vec3.ZERO);
        target.resetFallDistance();
        if (target instanceof Mob mob) mob.getNavigation().stop();

        ((ServerLevel) level).getChunkSource()
                .broadcast(target, new ClientboundTeleportEntityPacket(target));
        SENT.put(target, target.position());

        // Out-of-reach ticks are counted from the creature's box centre to the wearer's body.
        far(wearer, held, target.getBoundingBox().getCenter());
        if (held.placeTo != null && held.placeTicks >= SetDown.CARRY_TICKS) {
            release(wearer, "release", null);
        }
    }

    /** Counts ticks in a row the held thing is out of reach. */
    private static void far(ServerPlayer wearer, Held held, Vec3 centre) {
        double distance = Grips.body(wearer).distanceTo(centre);
        if (Hold.far(distance, TentacleRigItem.reach(wearer))) {
            held.far++;
        } else {
            held.far = 0;
        }
    }

    /** Steers a held ship towards where the wearer holds it, by setting
     * its linear and angular velocity. */
    private static void holdShip(ServerPlayer wearer, Held held) {
        // Each tick, applies banked turn input, updates the hands, recomputes the aim point, and
        // sets linear and angular velocity from the gap plus last tick's change.
        Frame frame = held.ship.frame();
        float yaw = wearer.getYRot();
        // Applies part of the banked turn input, limited by the weight.
        double[] slewn = Hold.turnStep(held.bank, held.hands.reaching(),
                Hold.TURN_RATE * held.weight.turn());
        if (slewn[0] != 0.0 || slewn[1] != 0.0) {
            held.user = Hold.shipTurnInput(held.user, held.yaw, slewn[0], slewn[1])
                    .normalize();
            held.bank = new double[] {held.bank[0] - slewn[0], held.bank[1] - slewn[1]};
        }
        // The wanted orientation combines the orientation at grab time, the wearer's yaw change
        // since grab time, and the accumulated user turn.
        Quaterniond want = Hold.shipWant(held.orientation,
                yaw - held.yaw, held.user);
        double reach = TentacleRigItem.reach(wearer);
        Vec3[] shoulders = {shoulder(wearer, 0), shoulder(wearer, 1)};
        ShipHands.Change change = held.hands.tick(frame.pose(), held.user, shoulders,
                hullCentre(held, frame), Hold.yawBasis(yaw)[1], hullRay(held), reach);
        // When a hand lets go, a regrip event is sent for each hand that is not holding, named
        // left for hand 0 and right for hand 1.
        if (change == ShipHands.Change.LET_GO) {
            for (int side = 0; side < 2; side++) {
                if (!held.hands.tip(side).holding()) {
                    listener.accept(new Event(wearer, "regrip", null,
                            side == 0 ? "left" : "right", 2, 0.0, held.mass));
                }
            }
        }
        // The hold point moves to the hands' pivot. The correction is computed so the point's
        // position does not change at that moment, taking last tick's aim when there is one.
        if (change == ShipHands.Change.TOOK_HOLD) {
            // A new grip point: the correction keeps the ship where it was.
            Vec3 local = held.hands.pivot();
            Vec3 was = held.lastAim == null ? frame.toWorld(local)
                    : Hold.shipWorld(held.lastAim, held.lastWant, local, frame.pose().pivot());
            held.local = local;
            held.correction = Hold.correction(holdBasis(wearer, held, yaw),
                    base(wearer, held, want, yaw), was);
        }
        if (change != ShipHands.Change.NONE) {
            changed(wearer);
        }
        // The aim is the hold base plus the settling correction. The correction shrinks
        // afterwards, so the ship eases onto the new grip.
        Vec3 target = Hold.corrected(holdBasis(wearer, held, yaw),
                base(wearer, held, want, yaw), held.correction);
        held.correction = Hold.settle(held.correction);
        Vec3 point = Hold.shipAim(target, want, held.local, frame.pose().pivot());
        // Feed-forward from last tick's aim and wanted orientation, per second.
        Vec3 feed = held.lastAim == null ? Vec3.ZERO : point.subtract(held.lastAim).scale(20.0);
        Vec3 turned = held.lastWant == null
                ? Vec3.ZERO
                : rotation(new Quaterniond(want).mul(new Quaterniond(held.lastWant).conjugate())).scale(20.0);
        held.lastAim = point;
        held.lastWant = want;
        // Linear velocity is the feed plus the gap from position to aim times 10 times servo,
        // capped at 30 times servo. With servo 1, a gap of 0.5 gives 5 plus the feed, and a gap of
        // 5 gives 50, which is capped at 30.
        double servo = held.weight.servo();
        Vec3 aimed = feed.add(point.subtract(vec(frame.pose().position())).scale(SHIP_GAIN * servo));
        if (aimed.length() > SHIP_MAX_SPEED * servo) {
            aimed = aimed.normalize().scale(SHIP_MAX_SPEED * servo);
        }
        // Angular velocity is the rotation from the current to the wanted orientation times the
        // gain and servo, plus the per-second change of the wanted orientation.
        Vec3 turn = rotation(new Quaterniond(want).mul(new Quaterniond(frame.pose().orientation()).conjugate()));
        held.ship.velocity(aimed, turn.scale(SHIP_GAIN * servo).add(turned));

        held.centre = frame.toWorld(held.local);
        // Reach is judged from the nearest holding hand, not the ship's centre.
        far(wearer, held, nearestTip(held, frame, Grips.body(wearer)));
    }

    /** Whether the held ship is overhead and has local bounds. */
    private static boolean overheadNow(Held held) {
        // Overhead takes effect only when the ship has local bounds. base falls back to out front
        // otherwise.
        return held.overhead && held.ship.localBounds() != null;
    }

    private static Vec3[] holdBasis(ServerPlayer wearer, Held held, float yaw) {
        // Overhead holds use a basis from yaw alone, so looking up or down does not move the ship.
        // Out-front holds follow the full view.
        return overheadNow(held) ? Hold.yawBasis(yaw) : Hold.basis(wearer.getViewVector(1f), yaw);
    }

    /** Where the ship is held: overhead if it can be, else out front. */
    private static Vec3 base(ServerPlayer wearer, Held held, Quaterniondc want, float yaw) {
        // When overhead cannot be computed, the ship is held out front at rel, even with overhead
        // set.
        Vec3 point = held.overhead ? overhead(wearer, held, want, yaw) : null;
        return point != null ? point
                : Hold.shipPoint(wearer.getEyePosition(), wearer.getViewVector(1f), yaw, held.rel);
    }

    private static Vec3 shoulder(ServerPlayer wearer, int side) {
        return Hold.shoulder(wearer.position(), wearer.getYRot(), wearer.getBbHeight(),
                side == ShipHands.LEFT ? Hold.LEFT_SIDE : Hold.RIGHT_SIDE);
    }

    private static Vec3 hullCentre(Held held, Frame frame) {
        AABB b = held.ship.localBounds();
        // Without local bounds, the ship's pose position stands in for its hull centre.
        return b == null ? vec(frame.pose().position()) : frame.toWorld(b.getCenter());
    }

    /** Where the ship is held overhead, or null without local bounds. */
    @Nullable
    private static Vec3 overhead(ServerPlayer wearer, Held held,
                                 Quaterniondc want, float yaw) {
        AABB local = held.ship.localBounds();
        if (local == null) return null;
        // How far the hull reaches below the hold point, in the wanted orientation, sets how high
        // the ship is lifted. The distance is limited to the reach less 0.5, but never under 1.0.
        double below = Hold.shipBelow(want, held.local, local);
        return Hold.shipOverhead(wearer.getEyePosition(), yaw, below, Grips.body(wearer),
                Math.max(1.0, TentacleRigItem.reach(wearer) - SHIP_INSIDE));
    }

    /** A ray that only hits the collision shapes of the held ship. */
    private static ShipHands.Ray hullRay(Held held) {
        Level level = held.level;
        // Walks the blocks on the segment. Unloaded blocks, air and empty shapes are passed over,
        // and a shape hit counts only when its block belongs to the held ship's frame. A miss
        // returns null.
        return (from, to) -> BlockGetter.traverseBlocks(from, to, null,
                (context, pos) -> {
                    if (!level.isLoaded(pos)) {
                        return null;
                    }
                    BlockState state = level.getBlockState(pos);
                    if (state.isAir()) return null;
                    VoxelShape shape = state.getCollisionShape(level, pos);
                    BlockHitResult hit = shape.isEmpty() ? null : shape.clip(from, to, pos);
                    if (hit == null) return null;
                    Frame on = ShipFrames.get().containing(level, pos);
                    return on != null && on.id().equals(held.ship.id())
                            ? new ShipHands.Hit(hit.getLocation(),
                                    Vec3.atLowerCornerOf(hit.getDirection().getNormal()))
                            : null;
                }, context -> null);
    }

    /** The holding hand nearest to the given point, in the world; the
     * centre when no hand holds. */
    private static Vec3 nearestTip(Held held, Frame frame, Vec3 point) {
        Vec3 nearest = null;
        // Only hands that are holding are compared, by squared distance to the given point.
        for (int side = 0; side < 2; side++) {
            ShipHands.Tip tip = held.hands.tip(side);
            if (!tip.holding()) continue;
            Vec3 world = frame.toWorld(tip.at());
            if (nearest == null
                    || world.distanceToSqr(point) < nearest.distanceToSqr(point)) {
                nearest = world;
            }
        }
        return nearest == null ? held.centre : nearest;
    }

    /** A quaternion as a rotation vector: axis times angle, taking the
     * shorter way round. */
    private static Vec3 rotation(Quaterniond total) {
        // A negative w is flipped so the result takes the shorter way round. The angle is
        // 2·atan2(|v|,|w|), and near zero the factor 2 is the small-angle limit. For example, (0,
        // 0.7071, 0, 0.7071) gives atan2 = π/4, so the axis becomes (0, π/2, 0), a quarter turn
        // about Y.
        double sign = total.w < 0 ? -1.0 : 1.0;
        Vec3 axis = new Vec3(total.x * sign, total.y * sign, total.z * sign);
        double length = axis.length();
        return axis.scale(length < 1e-9
                ? 2.0 : 2.0 * Math.atan2(length, Math.abs(total.w)) / length);
    }
}
