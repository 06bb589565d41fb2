/*
 * Lets the off-hand item work alongside the main hand while the actuators are fitted and ready.
 * on() gates everything: the config flag, fitted, ready, an arm that leaves the off hand free, and
 * a non-empty off hand. For mining, init() registers a BreakSpeed listener that scales speed by
 * speedFactor and a HarvestCheck listener that lets the off-hand tool earn drops. mined() then
 * wears that tool after a block breaks. For combat, helps and hitBonus work out the added damage,
 * and hit wears the weapon. Both mined and hit go through pay, which charges air and notifies the
 * listener. The two static hooks are replaced through clientSide and listen.
 */
package dev.evvitia.rig;

import dev.evvitia.compat.BetterCombat;
import dev.evvitia.config.EvvitiaConfig;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.enchantment.EnchantmentEffectComponents;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Dual wield: with the actuators ready and no tentacle holding the off hand,
 * the off-hand item adds to mining speed, can harvest blocks, and adds its
 * damage to melee hits. Each use wears the off-hand item and costs air.
 */
public final class DualWield {

    /** Client-side arm lookup for players that are not server players. */
    private static Function<Player, HoldArm> clientArm = p -> HoldArm.NONE;

    /** Notified with the kind ({@code mine} or {@code hit}) whenever dual wield is paid for. */
    private static BiConsumer<ServerPlayer, String> listener = (p, kind) -> {};

    private DualWield() {}

    /** Installs the client-side arm lookup. */
    public static void clientSide(Function<Player, HoldArm> arm) { clientArm = arm; }

    /** Installs the listener notified on every payment. */
    public static void listen(BiConsumer<ServerPlayer, String> l) { listener = l; }

    /**
     * Server players ask Grab. Client-side players use the installed lookup, which answers NONE
     * until clientSide is called. Any other player on a server level gets NONE.
     */
    public static HoldArm arm(Player player) {
        if (player instanceof ServerPlayer sp) return Grab.arm(sp);
        return player.level().isClientSide() ? clientArm.apply(player) : HoldArm.NONE;
    }

    /** Dual wield applies when enabled, fitted and ready, the held arm does not
     *  use the off hand, and the off hand holds an item. */
    public static boolean allows(boolean enabled, boolean fitted, boolean ready,
        HoldArm arm, boolean offEmpty) {
        return enabled && fitted && ready
            && !arm.uses(InteractionHand.OFF_HAND) && !offEmpty;
    }

    public static boolean on(Player player) {
        // All five arguments are evaluated before allows runs, so the config read and the arm
        // lookup happen on every call, even when dual wield is disabled.
        return allows(EvvitiaConfig.value(EvvitiaConfig.DUAL_WIELD), Actuators.fitted(player),
            Actuators.ready(player), arm(player), player.getOffhandItem().isEmpty());
    }

    /**
     * Melee dual wield: {@link #on}, with no Better Combat weapon in either hand.
     */
    public static boolean melee(Player player) {
        return on(player)
            && !BetterCombat.weapon(player.getMainHandItem())
            && !BetterCombat.weapon(player.getOffhandItem());
    }

    // ── speed: union the mining multiplier by splitting the harvest ────

    /** Is a destroy speed better than a bare hand? */
    public static boolean effective(double base) {
        // A bare hand digs at 1.0, so the test is strict and a speed of exactly 1.0 does not
        // count.
        return base > 1.0;
    }

    /**
     * Mining speed multiplier from the two hands' destroy speeds and mining
     * efficiencies. Without an effective off hand it is 1.0; without an
     * effective main hand the off hand's speed replaces the main's; otherwise
     * the off hand's speed is added to the main's.
     */
    public static double speedFactor(double mainBase, double mainEff,
        double offBase, double offEff) {
        // Rejecting a non-positive mainBase also protects both divisions below from a zero
        // divisor.
        if (!effective(offBase) || mainBase <= 0.0) {
            return 1.0;
        }
        double off = offBase + offEff;
        if (!effective(mainBase)) {
            // For example, with a bare main hand (1.0) and an off-hand tool of speed 8 plus
            // efficiency 5, the factor is 13 / 1 = 13.
            return off / mainBase;
        }
        double main = mainBase + mainEff;
        if (main <= 0.0) {
            return 1.0; // guard the malformed-efficiency divide
        }
        // For example, main 6 + 2 = 8 and off 8 + 0 = 8 give (8 + 8) / 8 = 2, which doubles the
        // speed.
        return (main + off) / main;
    }

    /** The off-hand hit bonus for an attack strength {@code scale}: the item
     *  part scales from 0.2 up to full with the square of the scale, the
     *  enchantment part linearly. */
    public static float bonus(double item, double enchant, float scale) {
        // At item 6 and enchant 2.5: scale 1 gives 8.5, scale 0.5 gives 6 × 0.4 + 1.25 = 3.65, and
        // scale 0 gives 1.2.
        return (float) (item * (0.2f + scale * scale * 0.8f) + enchant * scale);
    }

    /** Sum of the stack's additive MINING_EFFICIENCY modifiers for the main hand slot. */
    static double efficiency(ItemStack stack) {
        // A one-element array lets the lambda accumulate, because captured locals must be
        // effectively final.
        double[] sum = {0.0};
        // The MAINHAND slot is queried, so the off-hand item's modifiers are read as if it were
        // held in the main hand. Only ADD_VALUE modifiers are summed, and multiplying ones are
        // ignored.
        stack.forEachModifier(EquipmentSlot.MAINHAND, (attr, mod) -> {
            if (attr.is(Attributes.MINING_EFFICIENCY)
                    && mod.operation() == AttributeModifier.Operation.ADD_VALUE){
                sum[0] += mod.amount();
            }
        });
        return sum[0];
    }

    /** Sum of the stack's additive ATTACK_DAMAGE modifiers for the main hand slot. */
    static double attackBonus(ItemStack stack) {
        double[] sum = {0.0};
        // The same rules as efficiency apply: modifiers are read for the main-hand slot, and only
        // additive ones count.
        stack.forEachModifier(EquipmentSlot.MAINHAND, (attr, mod) -> {
            if (attr.is(Attributes.ATTACK_DAMAGE)
                    && mod.operation() == AttributeModifier.Operation.ADD_VALUE){
                sum[0] += mod.amount();
            }
        });
        return sum[0];
    }

    /**
     * The mining speed multiplier for {@code player} on {@code state}, or 1.0
     * when dual wield is off.
     */
    public static double speedFactor(Player player, BlockState state) {
        if (!on(player)) return 1.0;
        ItemStack off = player.getOffhandItem();
        // The main side uses the player's whole MINING_EFFICIENCY attribute value, while the off
        // side uses only the off item's own additive modifiers.
        return speedFactor(player.getMainHandItem().getDestroySpeed(state),
            player.getAttributeValue(Attributes.MINING_EFFICIENCY),
            off.getDestroySpeed(state), efficiency(off));
    }

    // ── drops: the off-hand tentacle harvests ──────────────────────────

    /** Is only the off hand effective? */
    public static boolean offAlone(double mainBase, double offBase) {
        // True only when the off hand beats a bare hand and the main hand does not.
        return effective(offBase) && !effective(mainBase);
    }

    public static boolean offAlone(Player player, BlockState state) {
        return on(player)
            && offAlone(player.getMainHandItem().getDestroySpeed(state),
                        player.getOffhandItem().getDestroySpeed(state));
    }

    /**
     * Can the off-hand item harvest {@code state}: dual wield on, an effective
     * destroy speed and the correct tool for drops?
     */
    public static boolean harvests(Player player, BlockState state) {
        ItemStack off = player.getOffhandItem();
        // The off item must both dig faster than a hand and be the correct tool. Speed alone does
        // not grant drops.
        return on(player) && effective(off.getDestroySpeed(state))
            && off.isCorrectToolForDrops(state);
    }

    /**
     * After a block is mined: wears the off-hand tool by its damage per block
     * (unless the block breaks instantly) and pays for the use.
     */
    public static void mined(ServerPlayer player, Level level, BlockState state, BlockPos pos) {
        if (!on(player)) return;
        ItemStack off = player.getOffhandItem();
        // Off-hand items that do not help on this block cause no wear and cost no air.
        if (!effective(off.getDestroySpeed(state))) return;
        Tool tool = off.get(DataComponents.TOOL);
        // Blocks with a destroy speed of 0 break instantly and cause no wear. Items without a Tool
        // component, or with no damage per block, are not worn either.
        if (tool != null && state.getDestroySpeed(level, pos) != 0
            && tool.damagePerBlock() > 0) {
            off.hurtAndBreak(tool.damagePerBlock(), player, EquipmentSlot.OFFHAND);
        }
        // Air is still paid when no wear was applied, as long as the off item was effective.
        pay(player, "mine");
    }

    // ── combat: each tentacle hits; union damage, union speed ──────────

    /** Living targets only; players only when allowed. */
    public static boolean targets(boolean living, boolean player, boolean playersAllowed) {
        // Non-living targets are never hit. Players are hit only when the FAR_USE_PLAYERS setting
        // allows it.
        return living && (!player || playersAllowed);
    }

    private static boolean targets(Entity target) {
        return targets(target instanceof LivingEntity, target instanceof Player,
                EvvitiaConfig.value(EvvitiaConfig.FAR_USE_PLAYERS));
    }

    /** Does the off-hand item add damage to {@code player}'s melee hit on
     *  {@code target}? */
    public static boolean helps(Player player, Entity target) {
        if (!targets(target) || !melee(player)) return false;
        ItemStack off = player.getOffhandItem();
        // This is true when there is a positive additive damage modifier or any DAMAGE enchantment
        // effect, yet hitBonus can still return 0 if that enchantment adds nothing against this
        // target.
        return attackBonus(off) > 0
                || EnchantmentHelper.has(off, EnchantmentEffectComponents.DAMAGE);
    }

    /**
     * The damage the off-hand item adds to {@code player}'s hit on
     * {@code target}, scaled by the attack {@code strength} the swing had
     * before the game reset it; 0 when it adds nothing.
     */
    public static float hitBonus(ServerPlayer player, Entity target, DamageSource source, float strength) {
        if (!targets(target) || !melee(player)) return 0f;
        ItemStack off = player.getOffhandItem();
        // Negative modifiers count as no bonus.
        double item = Math.max(0, attackBonus(off));
        // Passing a base of 0 makes modifyDamage return only what the enchantments add. Off a
        // ServerLevel, the enchantment part is 0.
        double enchant = player.level() instanceof ServerLevel sl
                ? Math.max(0, EnchantmentHelper.modifyDamage(sl, off, target, source, 0f)) : 0f;
        // When neither part adds anything, the result is 0 before any scaling.
        if (item <= 0 && enchant <= 0) return 0f;
        // The swing's attack strength scales the bonus through bonus(). A fully charged swing
        // gets the whole item and enchantment parts.
        return bonus(item, enchant, strength);
    }

    /** Wears the off-hand weapon (2 for digger tools, 1 for swords, tridents
     *  and maces) and pays for the hit. */
    public static void hit(ServerPlayer player) {
        ItemStack off = player.getOffhandItem();
        // Items of any other type get no wear, but the hit is still paid for below.
        int wear = off.getItem() instanceof DiggerItem ? 2
                : off.getItem() instanceof SwordItem || off.getItem() instanceof TridentItem
                        || off.getItem() instanceof MaceItem ? 1 : 0;
        if (wear > 0) off.hurtAndBreak(wear, player, EquipmentSlot.OFFHAND);
        pay(player, "hit");
    }

    /** Charges the dual-wield air cost and notifies the listener. */
    private static void pay(ServerPlayer player, String kind) {
        // The cost is derived from the worn rig and the configured dual-wield air value, then
        // charged before the listener hears of it.
        double air = RigAir.actuatorCost(RigAir.worn(player),
                EvvitiaConfig.value(EvvitiaConfig.AIR_DUAL_WIELD));
        RigAir.pay(player, air);
        listener.accept(player, kind);
    }

    /** Registers the mining speed and harvest check listeners. */
    public static void init() {
        // The factor multiplies the speed as it currently stands, so earlier changes by other
        // handlers are kept. A factor of exactly 1.0 leaves the event alone.
        NeoForge.EVENT_BUS.addListener((PlayerEvent.BreakSpeed e) -> {
            double f = speedFactor(e.getEntity(), e.getState());
            if (f != 1.0) e.setNewSpeed((float) (e.getNewSpeed() * f));
        });
        // Let the off-hand tool harvest blocks that need the correct tool.
        NeoForge.EVENT_BUS.addListener((PlayerEvent.HarvestCheck e) -> {
            // This only turns a refused harvest into an allowed one, and only for blocks that need
            // the correct tool. It never revokes a harvest.
            if (!e.canHarvest() && e.getTargetBlock().requiresCorrectToolForDrops()
                    && harvests(e.getEntity(), e.getTargetBlock())) {
                e.setCanHarvest(true);
            }
        });
    }
}
