package dev.evvitia.rig;

import com.simibubi.create.content.equipment.armor.BacktankItem;
import com.simibubi.create.content.equipment.armor.BacktankUtil;
import com.simibubi.create.foundation.item.LayeredArmorItem;

import dev.evvitia.client.RigSettingsScreen;
import dev.evvitia.compat.BackSlot;

import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.createmod.catnip.platform.CatnipServices;
import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The rig item: a Create {@link BacktankItem}, so it carries air, that can be worn in the chest
 * slot or, when allowed, in a back slot.
 */
public class TentacleRigItem extends BacktankItem {
    /** Upper bound on reach, enchantments included. */
    public static final double MAX_REACH = 16.0;

    private final RigTier tier;

    public TentacleRigItem(Holder<ArmorMaterial> material, Item.Properties properties,
                           ResourceLocation textureLoc, Supplier<BacktankBlockItem> placeable,
                           RigTier tier) {
        super(material, properties, textureLoc, placeable);
        this.tier = tier;
    }

    public RigTier tier() {
        return tier;
    }

    /** Translation key of the tier's Octo Rig name. */
    public static String octoKey(RigTier tier) {
        return "item.evvitia." + tier.name().toLowerCase(Locale.ROOT) + "_octo_rig";
    }

    /** Tier of the rig the player is wearing, or null if none. */
    @Nullable
    public static RigTier wornTier(Player player) {
        TentacleRigItem rig = WornRig.of(player).item();
        return rig == null ? null : rig.tier;
    }

    public static boolean isWorn(Player player) {
        return wornTier(player) != null;
    }

    /** Reach of the rig the player is wearing, or 0 if none. */
    public static double reach(Player player) {
        ItemStack worn = WornRig.of(player).stack();
        return worn.getItem() instanceof TentacleRigItem rig ? rig.reach(worn) : 0.0;
    }

    /** Per-rig reach: tier base + this rig's {@link RigEnchants#farReach}, capped at {@link #MAX_REACH}. */
    public double reach(ItemStack stack) {
        return Math.min(MAX_REACH, tier.reach() + RigEnchants.farReach(stack));
    }

    /** Per-rig top speed: the global {@link RigSettings#maxSpeed()} × this rig's Swift. */
    public static double topSpeed(ItemStack stack) {
        return RigSettings.maxSpeed() * RigEnchants.swift(stack);
    }

    /** Enchanted books take anything; otherwise the enchantment has to support the item. */
    public boolean supportsEnchantment(ItemStack stack, Holder<Enchantment> enchantment) {
        return stack.is(Items.ENCHANTED_BOOK) || enchantment.value().isSupportedItem(stack);
    }

    /** Damaged down to its last point of durability. */
    public static boolean wornOut(ItemStack stack) {
        return stack.isDamageableItem() && stack.getDamageValue() >= stack.getMaxDamage() - 1;
    }

    /**
     * Caps each hit at the remaining durability minus one, so damage never breaks the rig;
     * it stops at worn-out instead.
     */
    public <T extends LivingEntity> int damageItem(ItemStack stack, int amount, @Nullable T entity, Consumer<Item> onBroken) {
        return amount <= 0 ? amount : Math.max(0, Math.min(amount, stack.getMaxDamage() - 1 - stack.getDamageValue()));
    }

    // Backstops for paths that read or write damage directly: keep it one short of the maximum.
    @Override
    public int getDamage(ItemStack stack) {
        return Math.min(super.getDamage(stack), Math.max(0, stack.getMaxDamage() - 1));
    }

    @Override
    public void setDamage(ItemStack stack, int damage) {
        super.setDamage(stack, Math.min(damage, Math.max(0, stack.getMaxDamage() - 1)));
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        tooltip.add(Component.translatable("evvitia.stats.air")
                .withStyle(ChatFormatting.GRAY)
                .append(" ")
                .append(Component.translatable("evvitia.stats.air.value",
                        BacktankUtil.getAir(stack), BacktankUtil.maxAir(stack)).withStyle(ChatFormatting.GOLD)));
        RigStats.addRigLines(stack, tooltip, "");
        if (stack.isDamaged() && !flag.isAdvanced()) {
            tooltip.add(Component.translatable("item.durability",
                            stack.getMaxDamage() - stack.getDamageValue(), stack.getMaxDamage())
                    .withStyle(ChatFormatting.GRAY));
        }
        if (wornOut(stack)) {
            tooltip.add(Component.translatable("evvitia.rig.worn_out", tier.repairItem().getDescription())
                    .withStyle(ChatFormatting.RED));
        } else if (flag.isAdvanced() && WornRig.backSlotPresent()) {
            tooltip.add(Component.translatable("evvitia.rig.wears_any_slot").withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    /**
     * True if the stack has any enchantment other than the rig enchants, Mending, Unbreaking
     * and the two curses.
     */
    public static boolean hasArmorEnchant(ItemStack stack) {
        for (var e : stack.getEnchantments().keySet()) {
            if (RigEnchants.isRigEnchant(e) || e.is(Enchantments.MENDING)
                    || e.is(Enchantments.UNBREAKING) || e.is(Enchantments.BINDING_CURSE)
                    || e.is(Enchantments.VANISHING_CURSE)) continue;
            return true;
        }
        return false;
    }

    @Override
    public boolean canEquip(ItemStack stack, EquipmentSlot armorType, LivingEntity entity) {
        return super.canEquip(stack, armorType, entity)
                && (armorType != SLOT || !WornRig.backSlotAllowed() || WornRig.backRig(entity).isEmpty());
    }

    /**
     * Right-click equips it: into the chest slot, or into the back slot when the chest is taken and
     * the back slot is allowed. Shift-right-click opens the settings screen.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!player.isShiftKeyDown()) {
            if (WornRig.of(player).worn() || (WornRig.backSlotAllowed() && !WornRig.backRig(player).isEmpty())) {
                // One suit at a time: hint and consume nothing.
                if (!level.isClientSide) player.displayClientMessage(
                        Component.translatable("evvitia.rig.one_at_a_time").withStyle(ChatFormatting.RED), true);
                return InteractionResultHolder.fail(stack);
            }
            ItemStack chest = player.getItemBySlot(SLOT);
            if (chest.isEmpty() || !WornRig.backSlotAllowed()) {
                return super.use(level, player, hand); // empty chest (equip) — or back slot off/absent
            }
            if (level.isClientSide) return InteractionResultHolder.sidedSuccess(stack, true);
            if (BackSlot.get().insert(player, stack.copyWithCount(1))) {
                stack.shrink(1);
                player.awardStat(Stats.ITEM_USED.get(this));
                return InteractionResultHolder.success(stack);
            }
            return super.use(level, player, hand);
        }
        if (level.isClientSide) {
            CatnipServices.PLATFORM.executeOnClientOnly(() ->
                    () -> RigSettingsScreen.openInHand(hand));
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    /** Variant using Create's layered armor textures ({@code <path>_layer_<n>.png}). */
    public static class Layered extends TentacleRigItem implements LayeredArmorItem {
        public Layered(Holder<ArmorMaterial> material, Item.Properties properties,
                       ResourceLocation textureLoc, Supplier<BacktankBlockItem> placeable,
                       RigTier tier) {
            super(material, properties, textureLoc, placeable, tier);
        }

        public String getArmorTextureLocation(LivingEntity entity, EquipmentSlot slot,
                                              ItemStack stack, int layer) {
            return String.format(Locale.ROOT, "%s:textures/models/armor/%s_layer_%d.png",
                    textureLoc.getNamespace(), textureLoc.getPath(), layer);
        }
    }
}
