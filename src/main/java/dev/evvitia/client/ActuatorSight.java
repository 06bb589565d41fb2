/*
 * Every client tick, works out which reach mark and grab cue to show for the target under the
 * crosshair, and whether a press now would land just past the arm and miss. onClientTick first
 * clears mark, cue, beyond and far, then fills them in from the vanilla pick or, when vanilla
 * picked nothing, a longer aim ray. The pure helpers mark, shown and misses make each decision.
 * onInteraction then reads beyond, as left by the last tick, to stamp a miss. fired, missed and
 * cueSince hold player tick counts, so renderers can take ages with the partial tick. All state is
 * static and shared by the whole client.
 */
package dev.evvitia.client;

import dev.evvitia.compat.ShipFrames;
import dev.evvitia.rig.ActuatorReach;
import dev.evvitia.rig.Actuators;
import dev.evvitia.rig.FarUse;
import dev.evvitia.rig.GrabRule;
import dev.evvitia.rig.Grips;
import dev.evvitia.rig.HoldArm;
import dev.evvitia.rig.RigSettings;
import dev.evvitia.rig.RigSide;
import dev.evvitia.rig.TentacleRigItem;
import dev.evvitia.rig.WornRig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;

import org.jetbrains.annotations.Nullable;

@EventBusSubscriber(modid = "evvitia", value = Dist.CLIENT)
public final class ActuatorSight {

    /** How far past the arm's reach a target still shows the {@link Mark#OUT} mark. */
    public static final double OUT_PAST = 1.5;

    /** How far past the arm's reach a press still counts as a miss. */
    public static final double MISS_PAST = 4.0;

    /** The reach mark shown for the current target. */
    public enum Mark { NONE, REACH, DUAL, OUT, LIMP }

    /** The current mark, reset every tick. */
    private static Mark mark = Mark.NONE;

    /** What the arm would do with the target under the crosshair, or {@code NONE}. */
    private static ActuatorClient.Affordance cue = ActuatorClient.Affordance.NONE;

    /** The last aimed point in the world. */
    @Nullable private static Vec3 point;

    /** Whether {@link #farPoint} reports the aimed point. */
    private static boolean far;

    /** Whether a press now would land past the arm's reach and miss. */
    private static boolean beyond;

    /** Player tick of the last {@link #fired} call. */
    private static int fired = Integer.MIN_VALUE / 2;

    /** Player tick of the last missed press. */
    private static int missed = Integer.MIN_VALUE / 2;

    /** Player tick at which the cue last changed kind or arm. */
    private static int cueSince;

    private ActuatorSight() {}

    public static Mark mark() { return mark; }

    public static ActuatorClient.Affordance cue() { return cue; }

    /** Whether the cue is a grab made with {@code hand}'s arm. */
    public static boolean grabs(InteractionHand hand) {
        return cue.kind() == ActuatorClient.Affordance.Kind.GRAB && cue.arm().uses(hand);
    }

    /** Ticks the cue has kept its current kind and arm. */
    static int cueAge(LocalPlayer player) { return player.tickCount - cueSince; }

    /** The aimed point when the target is marked beyond arm's reach, or {@code null}. */
    @Nullable
    public static Vec3 farPoint() { return far ? point : null; }

    /** The grab affordance's point when the cue is a grab, or {@code null}. */
    @Nullable
    public static Vec3 cuePoint() {
        return cue.kind() == ActuatorClient.Affordance.Kind.GRAB ? ActuatorClient.affordanceAt() : null;
    }

    /** Records the tick of a fire. */
    static void fired(LocalPlayer player) { fired = player.tickCount; }

    /** Ticks since the last fire, plus the partial tick. */
    static float firedAge(LocalPlayer player, float pt) { return player.tickCount - fired + pt; }

    /** Records the tick of a missed press. */
    static void missed(LocalPlayer player) { missed = player.tickCount; }

    /** Ticks since the last missed press, plus the partial tick. */
    static float missedAge(LocalPlayer player, float pt) { return player.tickCount - missed + pt; }

    /**
     * Picks the mark for a target. Pure, so the tick and tests share it.
     */
    public static Mark mark(boolean fitted, boolean limp, boolean allowed, boolean target,
            boolean beyondArm, boolean inReach, double past, boolean dual) {
        // Order matters here. DUAL is chosen before the allowed and beyondArm checks, so a
        // dual-wield target is marked even inside the player's own reach. A limp arm never gets
        // DUAL and falls through to LIMP, OUT or NONE. Example with the target out of the arm's
        // reach: past 1.2 gives OUT, past 2.0 gives NONE.
        if (!fitted || !target) return Mark.NONE;
        if (dual && !limp) return Mark.DUAL;
        // Only targets past the player's own reach, with far use allowed, get a reach mark.
        if (!allowed || !beyondArm) return Mark.NONE;
        // Out of the arm's reach: marked only when just a little too far.
        if (!inReach) return past <= OUT_PAST ? Mark.OUT : Mark.NONE;
        // A target within the arm's reach is marked LIMP instead of REACH when the arms are limp.
        return limp ? Mark.LIMP : Mark.REACH;
    }

    /**
     * Hides refusals for players and non-living targets; every other cue is shown as it is.
     */
    static ActuatorClient.Affordance shown(ActuatorClient.Affordance cue) {
        // Refusals with any other verdict still pass through and are shown.
        return cue.kind() == ActuatorClient.Affordance.Kind.REFUSED
                && (cue.verdict() == GrabRule.Verdict.PLAYER
                    || cue.verdict() == GrabRule.Verdict.NOT_LIVING)
                ? ActuatorClient.Affordance.NONE : cue;
    }

    /**
     * Whether a press on a target not picked by vanilla, lying a little past the arm's reach,
     * counts as a miss.
     */
    public static boolean misses(boolean allowed, boolean picked, boolean target, double past) {
        // Targets vanilla picked never miss, and past > 0 means the target lies beyond the arm.
        // With MISS_PAST 4.0, past 3.0 counts as a miss, exactly 4.0 still counts, and 4.5 does
        // not.
        return allowed && !picked && target && past > 0.0 && past <= MISS_PAST;
    }

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        // The previous cue is kept before the reset, so the change test below compares against
        // last tick's cue.
        var wasCue = cue;
        // Clearing happens before the early return, so a missing player or level, spectator mode
        // or inactive actuators leave everything at NONE or false. point is not cleared; farPoint
        // relies on far for that.
        mark = Mark.NONE;
        cue = ActuatorClient.Affordance.NONE;
        beyond = false;
        far = false;
        if (player == null || mc.level == null || player.isSpectator() || !Actuators.on(player)) return;

        cue = shown(ActuatorClient.affordance());
        // cueSince moves only when the kind or arm changes, so cueAge keeps counting while the
        // same cue stays up.
        if (cue.kind() != wasCue.kind() || cue.arm() != wasCue.arm()) cueSince = player.tickCount;
        double reach = TentacleRigItem.reach(player);
        HitResult vanilla = mc.hitResult;
        boolean picked = vanilla != null && vanilla.getType() != HitResult.Type.MISS;
        // The vanilla pick is used when it hit something. Otherwise ActuatorClient.aim searches
        // four blocks past the pick range, so targets just out of reach can still be found and
        // marked.
        HitResult hit = picked ? vanilla : ActuatorClient.aim(player, ActuatorReach.pickRange(reach) + 4);
        if (hit.getType() == HitResult.Type.MISS) return;

        BlockPos frameBlock = ShipFrames.frameBlock(hit);
        // A block that ShipFrames reports as a plot frame makes this a ship target.
        boolean ship = frameBlock != null && ShipFrames.get().isPlot(player.level(), frameBlock);
        Vec3 at = ActuatorClient.worldAt(player.level(), hit);
        // With no world point to measure from, the hit gets no mark.
        if (at == null) return;

        Vec3 eye = player.getEyePosition();
        boolean entity = hit instanceof EntityHitResult;
        // The entity or block interaction range is chosen to match the hit. base strips the rig's
        // own modifier, leaving the player's unaided reach.
        double base = entity ? base(player, Attributes.ENTITY_INTERACTION_RANGE, FarUse.ENTITY_ID)
                : base(player, Attributes.BLOCK_INTERACTION_RANGE, FarUse.REACH_ID);
        double dist = at.distanceTo(eye);
        boolean limp = Actuators.limp(player);
        // FarUse.lifts decides whether far use is permitted, from the rig's farUse setting,
        // deployment, the extendo state and whether both arms hold.
        boolean allowed = FarUse.lifts(true, RigSettings.of(WornRig.of(player).stack()).farUse(),
                RigSide.deployed(player), FarUse.extendo(player),
                ActuatorClient.holdArm(player) == HoldArm.BOTH, false);
        // Anything vanilla picked is within reach by definition; otherwise ActuatorClient.reaches
        // decides.
        boolean inReach = picked || ActuatorClient.reaches(player, at);
        // How far the target lies beyond the arm's reach.
        double past = at.distanceTo(Grips.body(player)) - reach;
        /* Past the player's own reach, measured from the eye. Blocks on a ship plot never
           count as beyond it. */
        boolean beyondArm = !ship && dist > base;
        // fitted and target are passed as true because the early returns above already proved
        // both. Dual counts only for a vanilla-picked hit.
        mark = mark(true, limp, allowed, true, beyondArm, inReach, past,
                picked && ActuatorClient.dualWield(player, hit));
        // Like beyondArm, a press on a ship target is never a miss.
        beyond = !ship && misses(allowed, picked, true, past);
        point = at;
        // The beyondArm check matters for DUAL, which can be chosen inside the player's own reach.
        // Only true far targets expose their point.
        far = (mark == Mark.REACH || mark == Mark.DUAL) && beyondArm;
    }

    /**
     * An attack or use press while the target is just out of the arm's reach, with nothing
     * held, is recorded as a miss.
     */
    @SubscribeEvent
    static void onInteraction(InputEvent.InteractionKeyMappingTriggered event) {
        LocalPlayer player = Minecraft.getInstance().player;
        // beyond comes from the last client tick. A held grab suppresses the miss.
        if (player == null || !beyond || ActuatorClient.get(player).holding()) return;
        // The event is not cancelled; the press goes on and is only recorded.
        if (event.isAttack() || event.isUseItem()) missed(player);
    }

    /** A player attribute with the rig's backing modifier taken back off: the player's own reach. */
    static double base(LocalPlayer player, Holder<Attribute> attribute, ResourceLocation lift) {
        AttributeInstance a = player.getAttribute(attribute);
        // An attribute the player lacks counts as zero reach.
        if (a == null) return 0;
        AttributeModifier m = a.getModifier(lift);
        // Example: an interaction range of 7.5 that includes a rig modifier of 3.0 gives a base of
        // 4.5. Without the modifier, the full value is returned.
        return a.getValue() - (m == null ? 0.0 : m.amount());
    }
}
