/*
 * Keeps the seconds readout beside the air bar. Each client tick, onTick compares the worn rig's
 * air with last tick's and records any drop in a ring of OBSERVE slots. The ring's running sum
 * gives an observed average, and AirClock uses it to ease rate and work out shownTicks. render,
 * registered above the vanilla air layer, draws the rig icon and the formatted time from those
 * values. shown gates both the tick update and drawing. All state is static and advanced once per
 * client tick.
 */
package dev.evvitia.client;

import com.simibubi.create.content.equipment.armor.BacktankUtil;

import dev.evvitia.EvvitiaIds;
import dev.evvitia.rig.RigAir;
import dev.evvitia.rig.RigEnchants;
import dev.evvitia.rig.WornRig;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.util.Mth;
import net.minecraft.util.StringUtil;
import net.minecraft.world.effect.MobEffectUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * The seconds readout beside the air bar: the rig's remaining air divided by the rate it is
 * being spent.
 *
 * <p>The rate eases toward the drain the rig is expected to cause, or, when none is expected,
 * toward the average drop observed over the last {@link #OBSERVE} ticks.
 */
@EventBusSubscriber(modid = "evvitia", value = Dist.CLIENT)
public final class RigAirHud {

    /** Ticks after the last drop during which the readout stays up. */
    static final int RECENT = 40;

    /** Ticks after Create's own display was seen during which drops are not counted. */
    static final int HELMET_GRACE = 20;

    /** Ticks of history the observer averages over. */
    static final int OBSERVE = 100;

    /** Persistent-data key Create uses for its own backtank air display. */
    private static final String CREATE_VISUAL_AIR = "VisualBacktankAir";

    /** The rig and its air as of the last tick — a drop only counts when the rig is the same. */
    private static WornRig lastRig = WornRig.NONE;

    /**
     * Air in the rig last tick, or -1 when no rig was worn, so the first tick with a rig records
     * no drop.
     */
    private static int lastAir = -1;

    /** The HUD tick of the last observed drop or far-reach spend. */
    private static long lastDrop = Long.MIN_VALUE / 2;

    /** The last HUD tick Create's air display was active. */
    private static long lastHelmet = Long.MIN_VALUE / 2;

    /** Client ticks the HUD has counted. */
    private static long ticks;

    /**
     * What each of the last {@link #OBSERVE} ticks drained, kept as a ring. A refill is not a
     * drop and counts as zero.
     */
    private static final int[] drops = new int[OBSERVE];

    /**
     * Running total of drops, kept equal to the ring's sum so the average needs no loop.
     */
    private static int dropSum;

    /** The eased drain rate, or -1 while the readout is hidden. */
    private static double rate = -1;

    /** Ticks of air left at that rate, or -1 while the readout is hidden. */
    private static int shownTicks = -1;

    private RigAirHud() {}

    @SubscribeEvent
    static void register(RegisterGuiLayersEvent event) {
        event.registerAbove(VanillaGuiLayers.AIR_LEVEL, EvvitiaIds.id("rig_air"), RigAirHud::render);
    }

    @SubscribeEvent
    static void onTick(ClientTickEvent.Post event) {
        ticks++;
        LocalPlayer player = Minecraft.getInstance().player;
        WornRig worn = player == null ? WornRig.NONE : WornRig.of(player);
        ItemStack rig = worn.stack();
        // -1 marks no rig, and the drop test below skips it.
        int air = rig.isEmpty() ? -1 : BacktankUtil.getAir(rig);
        if (player != null && player.getPersistentData().contains(CREATE_VISUAL_AIR)) lastHelmet = ticks;
        /* A drop counts only on the same rig, with air known both ticks and lower now, and not
           shortly after Create's own display was active. */
        boolean sameRig = WornRig.same(lastRig, worn);
        // Example: last tick 300 air, now 297 on the same rig and well after Create's display,
        // gives a drop of 3. A refill gives 0.
        int drop = sameRig && air >= 0 && lastAir >= 0 && air < lastAir
                && ticks - lastHelmet > HELMET_GRACE ? lastAir - air : 0;
        if (drop > 0) lastDrop = ticks;
        // A far reach without the deft enchantment also keeps the readout up.
        if (!rig.isEmpty() && ActuatorClient.local().farTtl() > 0 && !RigEnchants.deft(rig)) lastDrop = ticks;
        // The slot written OBSERVE ticks ago is subtracted before being overwritten, keeping
        // dropSum equal to the last 100 ticks' drains.
        int slot = (int) (ticks % OBSERVE);
        dropSum += drop - drops[slot];
        drops[slot] = drop;
        lastRig = worn;
        lastAir = air;

        // Hiding sets rate to -1, so the next time the readout shows, smooth snaps straight to the
        // target.
        if (!sameRig || player == null || !shown(player)) {
            rate = -1;
            shownTicks = -1;
            return;
        }
        // dropSum / OBSERVE is the average drain per tick. Example: 5 air drained over 100 ticks
        // gives 0.05.
        rate = AirClock.smooth(rate, AirClock.target(expected(player, rig), (double) dropSum / OBSERVE));
        shownTicks = AirClock.ticks(air, rate);
    }

    /**
     * The drain the rig is expected to cause, in air per tick. Zero hands the rate to the
     * observed average.
     */
    private static double expected(LocalPlayer player, ItemStack rig) {
        double breaths = 0;
        // Breathing cost is added only while the rig state drains and RigAir.free does not excuse
        // the player. A held grab adds its own cost on top.
        if (RigClient.state().drains() && !RigAir.free(player)) breaths += RigAir.perTick(RigAir.use(RigClient.motion()), rig);
        if (ActuatorClient.local().holding()) breaths += RigAir.grabPerTick(rig);
        return breaths;
    }

    /** What the readout is showing, or -1 while hidden. */
    public static int shownTicks() {
        return shownTicks;
    }

    /** The rate the readout is counting with, or -1 while hidden. */
    public static double rate() {
        return rate;
    }

    /** Whether the readout belongs on screen: a worn rig that is draining, outside creative and spectator. */
    public static boolean shown(LocalPlayer player) {
        if (player.isCreative() || player.isSpectator()) return false;
        ItemStack rig = WornRig.of(player).stack();
        if (rig.isEmpty()) return false;
        /* Where Create's own backtank readout is showing, this one stays off. */
        if (createShows(player)) return false;
        return draining(player, rig);
    }

    /**
     * Whether the air is being spent: the rig drains, a grab is held without the deft
     * enchantment, or a drop happened within the last {@link #RECENT} ticks.
     */
    private static boolean draining(LocalPlayer player, ItemStack rig) {
        if (RigClient.state().drains()) return true;
        if (ActuatorClient.local().holding() && !RigEnchants.deft(rig)) return true;
        // After the last drop or far-reach spend, the readout lingers for 40 ticks.
        return ticks - lastDrop <= RECENT;
    }

    /** Whether Create's own air display is up for this player. */
    private static boolean createShows(LocalPlayer player) {
        if (!player.getPersistentData().contains(CREATE_VISUAL_AIR)) return false;
        // A bubble column at eye height counts as air.
        boolean isAir = player.getEyeInFluidType().isAir() || player.level()
                .getBlockState(BlockPos.containing(player.getX(), player.getEyeY(), player.getZ()))
                .is(Blocks.BUBBLE_COLUMN);
        boolean canBreathe = !player.canDrownInFluidType(player.getEyeInFluidType())
                || MobEffectUtil.hasWaterBreathing(player) || player.getAbilities().invulnerable;
        // && binds tighter than ||. Lava alone is enough; otherwise the player must be in a fluid
        // that is not air and be unable to breathe in it.
        return !isAir && !canBreathe || player.isInLava();
    }

    private static void render(GuiGraphics g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        // Hidden GUI or no readout due skips drawing, using the same test as the tick.
        if (player == null || mc.options.hideGui || !shown(player)) return;

        ItemStack rig = WornRig.of(player).stack();
        int air = BacktankUtil.getAir(rig);
        g.pose().pushPose();
        // The anchor sits 90 pixels right of centre and 53 up from the bottom, moved down 9 for a
        // rig with the fire-resistant component.
        g.pose().translate(g.guiWidth() / 2 + 90, g.guiHeight() - 53 + (rig.has(DataComponents.FIRE_RESISTANT) ? 9 : 0), 0);
        g.renderItem(rig, 0, 0);
        int color = -1;
        // Low air blinks toward red.
        if (air < 60 && air % 2 == 0) color = mix(0xFFFF0000, color, Math.max(air / 60.0F, 0.25F));
        // Before a rate is known, fall back to the default drain.
        int left = shownTicks >= 0 ? shownTicks : AirClock.ticks(air, AirClock.CREATE_RATE);
        // The tick count is formatted using the level's current tick rate.
        g.drawString(mc.font, StringUtil.formatTickDuration(left, mc.level.tickRateManager().tickrate()), 16, 5, color);
        g.pose().popPose();
    }

    /** Blends two RGB colours, {@code t = 1} giving {@code b}; the result is opaque. */
    private static int mix(int a, int b, float t) {
        int r = Math.round(Mth.lerp(t, a >> 16 & 0xff, b >> 16 & 0xff));
        int gr = Math.round(Mth.lerp(t, a >> 8 & 0xff, b >> 8 & 0xff));
        int bl = Math.round(Mth.lerp(t, a & 0xff, b & 0xff));
        // Only the RGB channels are blended; any alpha in a or b is ignored and the result is
        // forced opaque.
        return 0xff000000 | r << 16 | gr << 8 | bl;
    }

}
