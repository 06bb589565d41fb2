/*
 * Drives the tentacle rig on the client, once per movement-input update. onInput reads the keys
 * and steps the RigState machine. It then finds grip faces and moves the player, feeds the single
 * TentacleGait, shows the tentacles locally and sends a RigMotionPacket. toggle and onJumpPress
 * switch the rig on or off from the toggle key or a double jump. setState and reset clear the
 * static fields when the rig stows, and onState lets server packets overwrite the local state.
 * Every handler shares the same static fields, with no per-player separation, so the accessors
 * always report the last processed tick.
 */
package dev.evvitia.client;

import com.simibubi.create.AllSoundEvents;

import dev.evvitia.compat.Frame;
import dev.evvitia.compat.ShipFrames;
import dev.evvitia.config.EvvitiaClientConfig;
import dev.evvitia.network.RigMotionPacket;
import dev.evvitia.network.RigStatePacket;
import dev.evvitia.rig.Grip;
import dev.evvitia.rig.Grips;
import dev.evvitia.rig.RigAir;
import dev.evvitia.rig.RigEnchants;
import dev.evvitia.rig.RigServer;
import dev.evvitia.rig.RigSettings;
import dev.evvitia.rig.RigSlot;
import dev.evvitia.rig.RigState;
import dev.evvitia.rig.TentacleGait;
import dev.evvitia.rig.TentacleRigItem;
import dev.evvitia.rig.Tentacles;
import dev.evvitia.rig.WornRig;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client driver for the tentacle rig: reads the movement input, predicts the
 * rig's motion and grips locally, and sends the result to the server.
 */
@EventBusSubscriber(modid = "evvitia", value = Dist.CLIENT)
public final class RigClient {

    /**
     * Holds only static handlers and state, so it is never instantiated.
     */
    private RigClient() {}

    /** Current rig state. */
    public static RigState state() { return state; }

    /** Current grips of the gait. */
    public static Grip[] grips() { return GAIT.grips(); }

    /** The gait driving the tentacles. */
    public static TentacleGait gait() { return GAIT; }

    /** How many grips hold this frame. */
    public static int heldCount() { return heldCount; }

    /** The motion sent to the server this frame. */
    public static Vec3 motion() { return motion; }

    /** The machine most grips are on, if any. */
    public static Frame carryShip() { return carryShip; }

    /** How many grips hold a machine rather than the world. */
    public static int shipGrips() { return shipGrips; }

    /** Whether jump was pressed this tick (its rising edge). */
    public static boolean jumpPressed() { return jumpPressed; }

    /** Whether shift is lowering the rig this tick; false while stowed. */
    public static boolean sneaking() { return sneak && state != RigState.STOWED; }

    @SubscribeEvent
    static void onInput(MovementInputUpdateEvent event) {
        // Only the local player's input drives the rig; other entities' input events are ignored.
        if (!(event.getEntity() instanceof LocalPlayer player)) return;
        Input input = event.getInput();

        // This counter is the clock for the double-tap, activation and warning timings; it
        // advances once per input update, not per client tick.
        ticks++;
        // Rising edge of the jump key.
        jumpPressed = input.jumping && !jumpWasDown;
        // Stored after the edge test, so holding jump gives one press: true on the first tick
        // only, then false while held.
        jumpWasDown = input.jumping;

        // Not wearing a rig: drain the toggle key and stand down.
        WornRig worn = WornRig.of(player);
        if (!worn.worn()) {
            // Clicks are drained so presses made without a rig do not queue up and fire once one
            // is worn.
            while (EvvitiaKeys.TOGGLE.consumeClick()) { /* burn */ }
            wornSlot = null;
            if (state != RigState.STOWED) setState(player, RigState.STOWED);
            return;
        }

        // Switched to a rig in another slot: stand down.
        if (wornSlot != null && wornSlot != worn.slot() && state != RigState.STOWED) {
            setState(player, RigState.STOWED);
        }
        // Recorded only while a rig is worn; the no-rig branch above sets it to null, so putting a
        // rig back on never counts as a slot swap.
        wornSlot = worn.slot();

        // Riding or spectating: the rig stays stowed.
        if (Rides.riding(player) || player.isSpectator()) {
            while (EvvitiaKeys.TOGGLE.consumeClick()) { /* riding */ }
            // Forgets any earlier jump press, so a tap before mounting cannot pair with one after
            // dismounting into a double tap.
            lastPress = -100;
            if (state != RigState.STOWED) setState(player, RigState.STOWED);
            return;
        }

        RigSettings settings = RigSettings.of(RigAir.worn(player));
        if (settings.activation() == RigSettings.ActivationMode.KEY) {
            while (EvvitiaKeys.TOGGLE.consumeClick()) toggle(player, settings);
        } else {
            // Jump mode: a double tap of jump toggles the rig.
            while (EvvitiaKeys.TOGGLE.consumeClick()) { /* unused */ }
            if (jumpPressed && onJumpPress(player, settings)) {
                // Cancelling the jump stops vanilla from also jumping on the tap that toggled the
                // rig.
                input.jumping = false; // the press was used by the rig
            }
        }
        if (state == RigState.STOWED) return;

        // With the control hold active while carried, the movement keys stay
        // with vanilla instead of steering the rig.
        boolean hold = state.carries() && Rides.controlHold();
        // The keys are read into locals before the input is cleared below, so the rig still sees
        // them after vanilla no longer does.
        boolean rise = input.jumping && !hold;
        boolean shiftDown = input.shiftKeyDown && !hold;
        sneak = shiftDown;
        int forward = hold ? 0 : (input.up ? 1 : 0) - (input.down ? 1 : 0);
        int strafe = hold ? 0 : (input.left ? 1 : 0) - (input.right ? 1 : 0);
        // Jump never reaches vanilla while the rig is out; shift does only under the control hold.
        input.jumping = false;
        // Under the control hold shift is left set so vanilla can use it; otherwise the rig takes
        // it as the lowering key.
        if (!hold) input.shiftKeyDown = false;

        // Outside a fall the rig moves the player, so vanilla gets no impulse.
        if (state != RigState.FALLING) {
            // Under the control hold the direction keys stay set for vanilla, but the impulses
            // below are still zeroed outside a fall.
            if (!hold) {
                input.right = false;
                input.left = false;
                input.down = false;
                input.up = false;
            }
            input.forwardImpulse = 0f;
            input.leftImpulse = 0f;
        }

        // The control hold cancels the lift.
        if (hold) liftTo = Double.NaN;

        // reach bounds the face search, the grip count, the clamps and the gait below.
        double reach = TentacleRigItem.reach(player);
        // Step per tick from the set speed, the swift enchant and the actuator factor.
        double speed = settings.speed()
                * RigEnchants.swift(RigAir.worn(player))
                * ActuatorClient.speedFactor()
                / 20;
        // For example, a set speed of 4 with both factors at 1 gives a step of 4 / 20 = 0.2 blocks
        // per tick.
        Level level = player.level();
        ShipFrames ships = ShipFrames.get();
        Vec3 origin = Grips.body(player);
        // Let go of grips on frames in the actuator's held build.
        Set<Object> departing = ActuatorClient.heldBuild(level);
        // The predicate drops each grip whose block is a plot inside a frame whose id is in the
        // held build.
        if (!departing.isEmpty()) {
            GAIT.letGo(g ->
                    ships.isPlot(level, g.block())
                            && ships.containing(level, g.block()) instanceof Frame frame
                            && departing.contains(frame.id()));
        }
        // The machine most grips are on carries us.
        carryShip = carryShip(level, GAIT.grips());
        // How far that machine carries us this tick.
        Vec3 carry = carryShip == null ? Vec3.ZERO : carryShip.carry(player.position());
        // Whether the ship frames already move the player along with that machine.
        boolean rail = carryShip != null && ships.tracking(player, carryShip);
        // The search radius leaves room for this tick's step and the carry. With reach 4 and a
        // step of 0.2 it is 4 + max(1, 0.7) = 5 plus the carry length; with a step of 0.8 it
        // becomes 5.3.
        List<Grips.Face> faces = Grips.faces(level, origin, reach + Math.max(1.0, speed + 0.5) + carry.length(), departing);
        // Count grips at where the body ends up after the carry.
        heldCount = Grips.count(faces, state.carries() ? origin.add(carry) : origin, reach);
        // At least two gripping faces are needed to hold; a single grip counts as not held.
        boolean held = heldCount >= 2;
        // standing is whether the rig has air; out is whether it is worn out. Both feed the
        // transitions below.
        boolean standing = RigAir.has(player);
        boolean out = TentacleRigItem.wornOut(RigAir.worn(player));

        // Without air the rig can only crawl down; with air again it becomes active.
        if (state.drains() && !standing) state = RigState.CRAWL;
        else if (state == RigState.CRAWL && RigAir.free(player)) state = RigState.ACTIVE;

        // The order matters. A carrying state that loses its hold falls. A fall that is held again
        // becomes ACTIVE with air, or CRAWL without air unless the server blocked regrabbing. A
        // worn-out rig never regrabs. A fall that no grip catches stows on landing, before any
        // motion is applied.
        if (state.carries() && !held) state = RigState.FALLING;
        else if (state == RigState.FALLING && held && standing && !out) state = RigState.ACTIVE;
        else if (state == RigState.FALLING && held && !noRegrab && !out) state = RigState.CRAWL;
        else if (state == RigState.FALLING && player.onGround()) {
            // setState sends the stow packet itself, so this tick sends no motion packet.
            setState(player, RigState.STOWED);
            return;
        }
        // A worn-out rig sets down.
        if (out && state == RigState.ACTIVE) {
            // Only ACTIVE is forced to set down; a worn-out rig in another state is left to the
            // ground checks.
            state = RigState.SETTING_DOWN;
            // The warning is rate-limited inside wornWarning, so calling it every tick is
            // harmless.
            wornWarning(player);
        }

        // Setting down and crawling end once on the ground.
        if ((state == RigState.SETTING_DOWN || state == RigState.CRAWL) && player.onGround()) {
            // Both descending states end on the ground, so the rig never stays out with the player
            // standing.
            setState(player, RigState.STOWED);
            return;
        }

        // No elytra flight while the rig carries.
        if (state.carries() && player.isFallFlying()) player.stopFallFlying();

        // The ship's carry only applies while the rig carries, and is not added
        // again when the ship frames already move the player.
        Vec3 ride = state.carries() ? carry : Vec3.ZERO;
        // ride moves the body in the grip and clamp calculations, while credit is what is added to
        // the velocity. When the frames already move the player, credit is zero so the carry is
        // not applied twice.
        Vec3 credit = rail ? Vec3.ZERO : ride;

        // This runs on every carrying tick in which the carrying frame does not track the player,
        // including ticks with no carrying frame at all.
        if (state.carries() && !rail) ships.dropInherited(player);

        switch (state) {
            case ACTIVE -> {
                // heading is unnormalized: forward plus strafe plus a vertical unit, from the keys
                // only.
                Vec3 heading = heading(player, forward, strafe, rise, shiftDown);
                // Feet height as moved by the carry, to compare with the lift target.
                double footY = player.getY() + ride.y;

                // While a lift is pending, the target is re-read each tick so it can follow a
                // moving floor.
                if (!Double.isNaN(liftTo)) {
                    liftTo = liftTarget(level);
                    // Stop lifting on manual vertical input, a lost target, or arrival.
                    double gap = liftTo - footY;
                    // The lift ends on manual rise or lower, a NaN target (a lost frame) or within
                    // 0.01 of the target. Otherwise a unit up or down is added to the heading.
                    if (rise || shiftDown || Double.isNaN(gap) || Math.abs(gap) < 0.01) {
                        liftTo = Double.NaN;
                    } else {
                        heading = heading.add(0, Math.signum(gap), 0);
                    }
                }

                // Opposing keys or no keys give a near-zero heading; that becomes zero rather than
                // being normalized, and any other heading is scaled to exactly the step length.
                Vec3 wish = heading.lengthSqr() < 1.0e-6 ? Vec3.ZERO : heading.normalize().scale(speed);
                // Don't overshoot the lift target.
                if (!Double.isNaN(liftTo) && Math.abs(wish.y) > Math.abs(liftTo - footY)) {
                    // For example, with a target of 70.0, feet at 69.9 and wish.y 0.2, wish.y is
                    // cut to 0.1 so the feet land on the target.
                    wish = new Vec3(wish.x, liftTo - footY, wish.z);
                }
                // clampHeld limits the wish to what the grips and faces allow, taking the ride
                // into account; its result is the motion reported and sent this tick.
                motion = Grips.clampHeld(level, player, wish, reach, faces, ride);
                // Blocked vertically: the lift is done.
                if (!Double.isNaN(liftTo) && Math.abs(motion.y) < 1.0e-4) liftTo = Double.NaN;
                player.setDeltaMovement(motion.add(credit));
                // Fall distance is cleared every held tick so a later drop does not count height
                // gained while carried.
                player.resetFallDistance();
            }
            case SETTING_DOWN -> {
                motion = Grips.clampHeld(level, player, new Vec3(0, -speed, 0), reach, faces, ride);
                // A result above -1.0e-4 means the rig could not descend this tick.
                if (motion.y > -1.0e-4) {
                    // It stows if worn out or if a floor lies within 1.5 + 1.5 = 3 blocks below;
                    // otherwise it hovers in place.
                    if (out || floorBelow(player, 1.5) != null) {
                        setState(player, RigState.STOWED);
                        return;
                    }
                    // Can't descend and no floor close below: hold in place.
                    motion = Vec3.ZERO;
                }
                player.setDeltaMovement(motion.add(credit));
                player.resetFallDistance();
            }
            case CRAWL -> {
                // Crawling descends by RigAir's crawl step instead of the set speed, with the same
                // clamp against the grips.
                motion = Grips.clampHeld(level, player, new Vec3(0, -RigAir.crawlStep(), 0), reach, faces, ride);
                // A worn-out rig stows once it can't descend any further.
                if (out && motion.y > -1.0e-4) {
                    setState(player, RigState.STOWED);
                    return;
                }
                player.setDeltaMovement(motion.add(credit));
                player.resetFallDistance();
            }
            case FALLING -> {
                // In a fall vanilla physics own the velocity; the rig only reads it back.
                motion = player.getDeltaMovement();
                // A null result means no grip catches the fall this tick, and also covers the
                // blocked-regrab and worn-out cases.
                Vec3 caught = noRegrab || out
                        ? null
                        : Grips.firstHeld(level, player, motion, reach, departing);
                if (caught != null) {
                    motion = caught;
                    player.setDeltaMovement(motion);
                    ships.dropInherited(player); // caught by a grip
                }
            }
            // Any other state reports the vanilla velocity as its motion.
            default -> motion = player.getDeltaMovement();
        }

        // Gait overshoot sized for the rig's top speed.
        double overshoot = TentacleGait.overshoot(TentacleRigItem.topSpeed(RigAir.worn(player))
                * ActuatorClient.speedFactor() * 1.05 / 20);
        // landed is the motion after collision, so the gait is placed where the body really ends
        // up.
        Vec3 landed = Grips.collide(level, player, motion);

        // The floor search reaches 0.35 × reach + 1.5 below; with reach 4 that is 2.9 blocks. A
        // NaN floor height is passed when there is none.
        Floor below = floorBelow(player, 0.35 * reach);
        // The gait body is the start position plus the ride and the collided motion, the same
        // position the player reaches this tick.
        GAIT.tick(level, faces, origin.add(ride).add(landed), player.yBodyRot, landed,
                reach, overshoot, below == null ? Double.NaN : below.y());
        // Ability flight is cleared every rig tick so it cannot run alongside the rig's own
        // movement.
        noFlying(player);
        Tentacles tentacles = GAIT.wire();

        // Show it locally, then tell the server.
        RigVisuals.local(player, state, tentacles);
        // The local visuals come first, so the local pose does not wait for the server round trip.
        PacketDistributor.sendToServer(new RigMotionPacket(state, motion, tentacles));
    }

    /**
     * Handles a jump press in jump-activation mode: a double tap toggles the
     * rig. Returns whether the press was used by the rig.
     */
    private static boolean onJumpPress(LocalPlayer player, RigSettings settings) {
        // For example, a press at tick 10 and another at tick 15 give 5 ≤ 7, a double tap. The
        // -100 sentinel is always more than 7 ticks back.
        boolean second = ticks - lastPress <= DOUBLE_JUMP_TICKS;

        // While stowed, a double tap activates only if the rig is not worn out and has air; a
        // single tap just records its tick.
        if (state == RigState.STOWED) {
            // The warning does not use the press, so the second jump still goes to vanilla.
            if (second && TentacleRigItem.wornOut(RigAir.worn(player))) {
                // Worn out: warn instead of activating.
                wornWarning(player);
                // Each successful or refused double tap resets lastPress, so a third quick tap
                // starts a new pair instead of toggling again.
                lastPress = -100;
                return false;
            }
            if (second && RigAir.has(player)) {
                lastPress = -100;
                return toggle(player, settings);
            }
            lastPress = ticks;
            return false;
        }

        // With mayfly, a jump right after activation switches to ability flight.
        if (player.getAbilities().mayfly && ticks - activatedAt <= DOUBLE_JUMP_TICKS) {
            setState(player, RigState.STOWED);
            player.getAbilities().flying = true;
            player.onUpdateAbilities();
            return true;
        }

        // Only these three states toggle on a double tap; during a fall the tap does nothing.
        if (second && (state == RigState.ACTIVE || state == RigState.SETTING_DOWN || state == RigState.CRAWL)) {
            lastPress = -100;
            return toggle(player, settings);
        }
        lastPress = ticks;
        return false;
    }

    /**
     * Returns true when the state changed, which onJumpPress passes on to cancel the jump.
     */
    private static boolean toggle(LocalPlayer player, RigSettings settings) {
        switch (state) {
            case ACTIVE -> { // set it down
                state = RigState.SETTING_DOWN;
                settingDownCue(player, settings);
                return true;
            }
            case SETTING_DOWN -> { // back up if still mid-descent — but not if worn out
                // A worn-out rig stays setting down; returning false lets the jump reach vanilla.
                if (TentacleRigItem.wornOut(RigAir.worn(player))) return false;
                state = RigState.ACTIVE;
                return true;
            }
            case CRAWL -> { // let go and drop
                // Stowing from a crawl lets go of everything and leaves the player to vanilla
                // gravity.
                setState(player, RigState.STOWED);
                return true;
            }
            case STOWED -> {
                // Worn out: warn and refuse.
                if (TentacleRigItem.wornOut(RigAir.worn(player))) {
                    wornWarning(player);
                    return false;
                }
                // Needs air to activate.
                if (!RigAir.has(player)) return false;
                // The mayfly shortcut in onJumpPress measures from this tick.
                activatedAt = ticks;
                // Lift to standing height above the floor, remembering the floor
                // relative to its ship when it stands on one.
                ShipFrames.get().dropInherited(player);
                double height = settings.standingHeight();
                // The floor is searched down to height + 1.5; for a height of 2 that is 3.5 blocks
                // below the feet.
                Floor floor = floorBelow(player, height);
                // Without a floor in range liftTo stays NaN and there is no automatic lift. On a
                // world floor liftBlock and liftLocal stay null, so liftTarget keeps this fixed y.
                liftTo = floor == null ? Double.NaN : floor.y() + height;
                liftBlock = floor == null ? null : floor.plot();
                liftLocal = floor == null ? null : floor.local();
                liftHeight = height;
                // setState only assigns the state for ACTIVE; its cleanup and packet apply to
                // STOWED alone.
                setState(player, RigState.ACTIVE);
                return true;
            }
        }
        return false;
    }

    /** Tick of the last worn-out warning; warnings are at least 40 ticks apart. */
    private static int warnedAt = -100;

    /** Warns over the crosshair, with a sound, that the rig is worn out. */
    private static void wornWarning(LocalPlayer player) {
        // With ticks advancing once per input update, repeated calls within 40 ticks show nothing
        // and play no sound.
        if (ticks - warnedAt < 40) return;
        warnedAt = ticks;
        Gui gui = Minecraft.getInstance().gui;
        // Fade in over 10 ticks, stay for 40 and fade out over 10.
        gui.setTimes(10, 40, 10);
        gui.setSubtitle(Component.literal("⚠ ").withStyle(ChatFormatting.RED)
                .append(Component.translatable("evvitia.rig.worn_out.warning")
                        .withStyle(ChatFormatting.GRAY)));
        // The subtitle is only displayed along with a title, so an empty title is set after it to
        // start the display.
        gui.setTitle(CommonComponents.EMPTY);
        player.playSound(AllSoundEvents.DENY.getMainEvent(), 1f, 1.25f);
    }

    /** Action-bar hint that the rig is setting down, naming the toggle key in key mode. */
    private static void settingDownCue(LocalPlayer player, RigSettings settings) {
        // In key mode the hint names the bound toggle key; in jump mode it uses a key-free
        // message.
        Component line = settings.activation() == RigSettings.ActivationMode.KEY
                ? Component.translatable("evvitia.rig.setting_down.key", EvvitiaKeys.TOGGLE.getTranslatedKeyMessage())
                : Component.translatable("evvitia.rig.setting_down");
        player.displayClientMessage(line.copy().withStyle(ChatFormatting.GRAY), true);
    }

    /**
     * Movement direction from the keys: forward along the view (or the flat yaw
     * heading when configured), sideways to the left, and up or down.
     */
    private static Vec3 heading(LocalPlayer player, int forward, int strafe, boolean up, boolean down) {
        // Degrees are converted to radians. At yaw 0, look is (0, 0, 1) and leftDir is (1, 0, 0),
        // so the strafe axis is always horizontal.
        float y = player.getYRot() * Mth.DEG_TO_RAD;
        Vec3 look = EvvitiaClientConfig.forward() == EvvitiaClientConfig.ForwardMode.FLAT
                ? new Vec3(-Mth.sin(y), 0, Mth.cos(y))
                : player.getViewVector(1.0f);
        Vec3 leftDir = new Vec3(Mth.cos(y), 0, Mth.sin(y));

        // The sum is left unnormalized; onInput normalizes it and scales it to the step, so
        // diagonals are not faster.
        return look.scale(forward)
                .add(leftDir.scale(strafe))
                .add(0, (up ? 1 : 0) - (down ? 1 : 0), 0);
    }

    /** Max ticks between two jump presses for a double tap. */
    public static final int DOUBLE_JUMP_TICKS = 7;
    private static final double SAFE_DROP = 3.0;
    /**
     * A single gait serves the whole client; setState and reset clear it when the rig stows.
     */
    private static final TentacleGait GAIT = new TentacleGait();

    /**
     * Starts STOWED; onInput, toggle, setState and onState all write it.
     */
    private static RigState state = RigState.STOWED;
    /** Which rig slot was worn last tick — a swap stands us down. */
    private static RigSlot wornSlot;
    /** How many grips hold this frame. */
    private static int heldCount;
    /** The machine our grips are on, and how many grips are on machines. */
    private static Frame carryShip;
    private static int shipGrips;
    /** The jump key, last tick. */
    private static boolean jumpWasDown;
    /**
     * Holds the last computed motion; it is zeroed on stow.
     */
    private static Vec3 motion = Vec3.ZERO;
    /** Jump's rising edge and the lowering shift, as read this tick. */
    private static boolean jumpPressed;
    /**
     * Read by sneaking(), which reports false while stowed whatever this holds.
     */
    private static boolean sneak;
    /** Drives the double-tap timing, in client ticks. */
    private static int ticks;
    /**
     * -100 keeps the first real press from ever counting as a double tap.
     */
    private static int lastPress = -100; // tick of the last jump press
    /**
     * -100 keeps the mayfly shortcut off until the rig is first activated.
     */
    private static int activatedAt = -100; // tick the rig was last activated
    /** Foot-Y we're lifting to, or NaN when not lifting. */
    private static double liftTo = Double.NaN;
    /**
     * The plot block and local point the lift stands above, and the height
     * above it, so the target follows a moving ship.
     */
    private static BlockPos liftBlock;
    private static Vec3 liftLocal;
    /**
     * liftHeight is added to the frame-converted floor y each tick in liftTarget.
     */
    private static double liftHeight;
    /** Set when the server turns a crawl into a fall; blocks regrabbing until stowed. */
    private static boolean noRegrab;

    /**
     * y is in world space. plot and local are set only when the floor belongs to a frame; a world
     * floor leaves both null.
     */
    private record Floor(double y, BlockPos plot, Vec3 local) {}

    /**
     * The lift's target right now. On a machine it is read off the frame rather
     * than remembered, so a floor that rises beneath the lift is followed up.
     */
    private static double liftTarget(Level level) {
        // A world floor does not move, so the stored target is kept as it is.
        if (liftBlock == null) return liftTo;
        ShipFrames ships = ShipFrames.get();
        // If the plot block no longer belongs to a frame, NaN is returned and onInput ends the
        // lift.
        Frame frame = ships.isPlot(level, liftBlock) ? ships.containing(level, liftBlock) : null;
        return frame == null ? Double.NaN : frame.toWorld(liftLocal).y + liftHeight;
    }

    /**
     * The floor under the player, found along a straight drop of
     * {@code standOff + 1.5}. A hit on a ship plot is converted to world space
     * and remembered with its plot block and local point; a plot block outside
     * any frame is skipped by clipping the world directly.
     */
    private static Floor floorBelow(LocalPlayer player, double standOff) {
        Level level = player.level();
        // Starting 0.1 above the feet lets a floor at exactly foot level still be hit.
        Vec3 from = player.position().add(0, 0.1, 0);
        Vec3 to = player.position().subtract(0, standOff + 1.5, 0);
        // The ray stops on collision shapes and ignores fluids, so water is never taken as a
        // floor.
        ClipContext ctx = new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player);
        BlockHitResult hit = level.clip(ctx);
        // A miss returns null, which callers treat as no floor in range.
        if (hit.getType() != HitResult.Type.BLOCK) return null;

        Vec3 at = hit.getLocation();
        BlockPos plot = null;
        Vec3 local = null;
        ShipFrames ships = ShipFrames.get();
        // Only plot hits need conversion; an ordinary world hit keeps its location and null plot
        // data.
        if (ships.isPlot(level, hit.getBlockPos())) {
            Frame frame = ships.containing(level, hit.getBlockPos());
            if (frame == null) {
                // Plot block outside any frame: clip against the level directly.
                hit = worldClip(level, from, to, ctx);
                if (hit == null || hit.getType() != HitResult.Type.BLOCK) return null;
                at = hit.getLocation();
            } else {
                // The local hit point is kept before conversion, so liftTarget can later map it to
                // world space again.
                plot = hit.getBlockPos();
                local = at;
                at = frame.toWorld(at);
            }
        }
        double y = at.y;
        // After conversion the world y can fall outside the ray's span; such floors are rejected,
        // with a 1.0e-6 margin.
        return y > from.y + 1.0e-6 || y < to.y - 1.0e-6 ? null : new Floor(y, plot, local);
    }

    /** Clips the ray block by block against the level's block shapes. */
    private static BlockHitResult worldClip(Level level, Vec3 from, Vec3 to, ClipContext ctx) {
        // Each block on the ray is clipped against its own collision shape. The miss callback
        // returns null, which floorBelow treats as no floor.
        return BlockGetter.traverseBlocks(from, to, ctx, (c, pos) -> {
            BlockState hitState = level.getBlockState(pos);
            return level.clipWithInteractionOverride(from, to, pos, c.getBlockShape(hitState, level, pos), hitState);
        }, c -> null);
    }

    /**
     * The frame holding the most grips, if at least two grips are on it; also
     * counts how many grips are on any frame.
     */
    private static Frame carryShip(Level level, Grip[] grips) {
        ShipFrames ships = ShipFrames.get();
        List<Frame> raw = new ArrayList<>(grips.length);
        Frame ride = null;
        // most starts at 1, so a frame must reach two grips before it can be chosen.
        int most = 1; // a frame needs at least two grips
        // shipGrips is reset and recounted here as a side effect, so the accessor always matches
        // the last call.
        shipGrips = 0;
        for (Grip grip : grips) {
            if (grip == null) continue;
            // Null grips are skipped entirely. A grip off any frame still adds a null entry to
            // raw; that entry never equals a frame and is not counted.
            Frame frame = ships.isPlot(level, grip.block()) ? ships.containing(level, grip.block()) : null;
            raw.add(frame);
            if (frame == null) continue;
            shipGrips++;
            int n = 0;
            // For example, grips on frames A, A and B: the second A gives n = 2 > 1, so A is
            // chosen, and B's n = 1 does not beat it. shipGrips ends at 3. On a tie the frame that
            // got there first stays chosen.
            for (Frame f : raw) if (frame.equals(f)) n++;
            if (n > most) {
                most = n;
                ride = frame;
            }
        }
        return ride;
    }

    /**
     * Only a stow clears the rig's data and tells the server; other states are just assigned and
     * go out with the next motion packet.
     */
    private static void setState(LocalPlayer player, RigState next) {
        state = next;
        if (next == RigState.STOWED) {
            GAIT.clear();
            motion = Vec3.ZERO;
            liftTo = Double.NaN;
            liftBlock = null;
            heldCount = 0;
            carryShip = null;
            shipGrips = 0;
            noRegrab = false;
            noFlying(player);
            // Reset the visuals locally and tell the server.
            RigVisuals.local(player, next, Tentacles.NONE);
            PacketDistributor.sendToServer(new RigMotionPacket(next, Vec3.ZERO, Tentacles.NONE));
        }
    }

    /** Turns off ability flight, except for spectators. */
    private static void noFlying(LocalPlayer player) {
        // Spectators keep flight; every other player loses ability flight here.
        if (player.getAbilities().flying && !player.isSpectator()) {
            player.getAbilities().flying = false;
            player.onUpdateAbilities();
        }
    }

    /**
     * Clears the same data as a stow, and also forgets the last jump press, but sends nothing to
     * the server and leaves the visuals to the caller.
     */
    private static void reset() {
        state = RigState.STOWED;
        GAIT.clear();
        motion = Vec3.ZERO;
        liftTo = Double.NaN;
        liftBlock = null;
        heldCount = 0;
        carryShip = null;
        shipGrips = 0;
        lastPress = -100;
        noRegrab = false;
    }

    /**
     * Applies a rig state from the server: for this player it replaces the
     * local state, for anyone else it goes to the visuals.
     */
    public static void onState(RigStatePacket packet) {
        // Packets about other entities, or arriving with no local player, only update remote
        // visuals.
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || packet.entityId() != mc.player.getId()) {
            RigVisuals.remote(packet);
            return;
        }
        // Stowed by the server: reset and put the pose back home.
        if (packet.state() == RigState.STOWED) {
            // A stow from the server is applied with reset, which sends no packet back.
            reset();
            RigVisuals.local(mc.player, RigState.STOWED, Tentacles.NONE);
            return;
        }
        // A crawl turned into a fall by the server must not regrab.
        if (packet.state() == RigState.FALLING && state == RigState.CRAWL) noRegrab = true;
        // Any other state is taken over as it is; the next input tick re-runs the transitions from
        // it.
        state = packet.state();
    }

    @SubscribeEvent
    static void onTooltip(ItemTooltipEvent event) {
        Player player = event.getEntity();
        ItemStack stack = event.getItemStack();
        // The note is added only when this exact stack is the one worn on the back.
        if (player == null || !(stack.getItem() instanceof TentacleRigItem) || WornRig.backRig(player) != stack) return;
        // Explain what a rig worn on the back does.
        String key = WornRig.chestRig(player)
                ? "evvitia.rig.back.inert"
                : !WornRig.backSlotAllowed() ? "evvitia.rig.back.off" : "evvitia.rig.back.not_armor";
        // Every message except the not-armor one is a warning shown in red; only in the gray
        // not-armor case is the idle-enchant note added.
        boolean warn = !key.endsWith("not_armor");
        event.getToolTip().add(Component.translatable(key)
                .withStyle(warn ? ChatFormatting.RED : ChatFormatting.GRAY));
        // Armor enchants on a back rig are idle.
        if (!warn && TentacleRigItem.hasArmorEnchant(stack)) {
            event.getToolTip().add(Component.translatable("evvitia.rig.back.idle_enchants")
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    /** Opens the settings for the worn rig's slot when no screen is open. */
    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // All queued clicks are drained even when no screen can open, so they do not pile up.
        while (EvvitiaKeys.SETTINGS.consumeClick()) {
            if (mc.player != null && mc.screen == null) {
                RigSettingsScreen.open(WornRig.of(mc.player).slot());
            }
        }
    }

    @SubscribeEvent
    static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clears the static state and the visuals, so nothing from the session carries into the
        // next world.
        reset();
        RigVisuals.clear();
    }

    /** Respawn hands us a whole new player — don't carry a stuck state into it. */
    @SubscribeEvent
    static void onClone(ClientPlayerNetworkEvent.Clone event) {
        // The static state would otherwise still describe the old player.
        reset();
        RigVisuals.clear();
        // Remove the rig's flight modifier from the new player.
        AttributeInstance flight = event.getNewPlayer().getAttribute(NeoForgeMod.CREATIVE_FLIGHT);
        // The modifier is looked up by RigServer's id; if the new player lacks the attribute,
        // nothing is removed.
        if (flight != null) flight.removeModifier(RigServer.FLOAT_ID);
    }
}
