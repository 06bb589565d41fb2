/* Stand-in for Minecraft's LivingEntity: health, attributes, effects, equipment, swing, body/head turn, walk animation. */
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.fluids.FluidType;
import org.jetbrains.annotations.Nullable;

public abstract class LivingEntity extends Entity {
    /**
     * Starts with no per-type defaults here; Minecraft builds an entity's attribute map from the
     * defaults registered for its type.
     */
    private final AttributeMap attributes = new AttributeMap();
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new HashMap<>();
    private float health;

    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public boolean swinging;
    public int swingTime;
    @Nullable public InteractionHand swingingArm;
    public float attackAnim;
    public float oAttackAnim;
    public int hurtTime;
    public int hurtDuration;
    public int deathTime;
    protected boolean dead;
    public float xxa;
    public float yya;
    public float zza;
    protected boolean jumping;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    @Nullable private InteractionHand usedHand;
    protected boolean fallFlying;
    private float swimAmount;
    private float swimAmountO;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = getMaxHealth();
        this.yBodyRot = getYRot();
        this.yHeadRot = getYRot();
    }

    // --- equipment (each kind of living entity keeps its own)

    public abstract ItemStack getItemBySlot(EquipmentSlot slot);

    public abstract void setItemSlot(EquipmentSlot slot, ItemStack stack);

    public abstract HumanoidArm getMainArm();

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** The slot a stack is worn in: an armour piece's own slot, anything else the main hand. */
    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) {
        return stack.getItem() instanceof ArmorItem armor ? armor.getEquipmentSlot() : EquipmentSlot.MAINHAND;
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    // --- health and damage

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Mth.clamp(health, 0.0F, getMaxHealth());
    }

    public void heal(float amount) {
        // No heal event here; NeoForge's heal first posts LivingHealEvent, which may change the
        // amount or cancel the heal.
        if (getHealth() > 0) setHealth(getHealth() + amount);
    }

    public final float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    /** NeoForge's incoming damage event, then the damage off health (armour wears first); false when the hit did nothing. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide() || isDeadOrDying()) return false;
        var event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (event.isCanceled()) return false;
        amount = event.getAmount();
        // Damage comes straight off health: unlike Minecraft, there is no invulnerability window
        // after a hit, no armour, enchantment or absorption reduction, no shield blocking and no
        // knockback.
        hurtArmor(source, amount);
        setHealth(getHealth() - amount);
        hurtDuration = 10;
        hurtTime = hurtDuration;
        hurtMarked = true;
        if (isDeadOrDying()) die(source);
        return true;
    }

    protected void hurtArmor(DamageSource source, float damage) {
    }

    /** NeoForge's death event (canceled: not dead); the dead drop what they carry and are removed 20 ticks later. */
    public void die(DamageSource source) {
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled() || isRemoved() || dead) return;
        dead = true;
        dropEquipment();
        setPose(Pose.DYING);
    }

    protected void dropEquipment() {
    }

    protected void tickDeath() {
        if (++deathTime >= 20 && !level().isClientSide() && !isRemoved()) remove(RemovalReason.KILLED);
    }

    /** NeoForge's fall event (canceled: no damage), then a point of damage for each block past the first three. */
    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        var event = NeoForge.EVENT_BUS.post(new LivingFallEvent(this, distance, multiplier));
        if (event.isCanceled()) return false;
        // A fixed three-block allowance; Minecraft subtracts the safe fall distance attribute and
        // Jump Boost instead.
        int damage = Mth.ceil((event.getDistance() - 3.0F) * event.getDamageMultiplier());
        if (damage <= 0) return false;
        playSound(damage > 4 ? getFallSounds().big() : getFallSounds().small(), 1.0F, 1.0F);
        hurt(source, damage);
        return true;
    }

    public Fallsounds getFallSounds() {
        return new Fallsounds(SoundEvents.GENERIC_SMALL_FALL, SoundEvents.GENERIC_BIG_FALL);
    }

    // --- attributes

    public AttributeMap getAttributes() {
        return attributes;
    }

    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public double getAttributeBaseValue(Holder<Attribute> attribute) {
        return attributes.getBaseValue(attribute);
    }

    /** Living things can be aimed at while they are in the world. */
    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    public float getSpeed() {
        return (float) getAttributeValue(Attributes.MOVEMENT_SPEED);
    }

    // --- effects

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    @Nullable
    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public boolean addEffect(MobEffectInstance instance) {
        // Replaces any instance of the same effect; Minecraft merges it with the existing one,
        // keeping the stronger or longer, and refuses effects the entity cannot receive.
        activeEffects.put(instance.getEffect(), instance);
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return activeEffects.remove(effect) != null;
    }

    protected void tickEffects() {
        activeEffects.values().removeIf(e -> !e.tick());
    }

    // --- fluids

    public boolean canDrownInFluidType(FluidType type) {
        return !type.isAir();
    }

    // --- swinging and using items

    public void swing(InteractionHand hand) {
        if (!swinging || swingTime >= 3 || swingTime < 0) {
            swingTime = -1;
            swinging = true;
            swingingArm = hand;
        }
    }

    protected void updateSwingTime() {
        if (swinging) {
            swingTime++;
            // A fixed six-tick swing; in Minecraft Haste shortens it and Mining Fatigue lengthens
            // it.
            if (swingTime >= 6) {
                swingTime = 0;
                swinging = false;
            }
        } else {
            swingTime = 0;
        }
        attackAnim = swingTime / 6.0F;
    }

    public float getAttackAnim(float partialTick) {
        float delta = attackAnim - oAttackAnim;
        if (delta < 0.0F) delta++;
        return oAttackAnim + delta * partialTick;
    }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && !isUsingItem()) {
            useItem = stack;
            usedHand = hand;
            // Every item is held for 72000 ticks; Minecraft takes the length from the item's use
            // duration, so food finishes much sooner.
            useItemRemaining = 72000;
        }
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        usedHand = null;
        useItemRemaining = 0;
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public InteractionHand getUsedItemHand() {
        return usedHand == null ? InteractionHand.MAIN_HAND : usedHand;
    }

    public int getTicksUsingItem() {
        return isUsingItem() ? 72000 - useItemRemaining : 0;
    }

    // --- states

    public boolean isFallFlying() {
        return fallFlying;
    }

    public boolean isSleeping() {
        return getPose() == Pose.SLEEPING;
    }

    public float getSwimAmount(float partialTick) {
        return Mth.lerp(partialTick, swimAmountO, swimAmount);
    }

    public boolean onClimbable() {
        return !isSpectator() && level().getBlockState(blockPosition()).is(BlockTags.CLIMBABLE);
    }

    /** Whether a climber holds on instead of sliding down (sneaking does it). */
    public boolean isSuppressingSlidingDownLadder() {
        return isShiftKeyDown();
    }

    public void setXxa(float xxa) {
        this.xxa = xxa;
    }

    public void setYya(float yya) {
        this.yya = yya;
    }

    public void setZza(float zza) {
        this.zza = zza;
    }

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    /** Getting off sets the rider down on top of the vehicle. */
    @Override
    public void stopRiding() {
        Entity vehicle = getVehicle();
        super.stopRiding();
        // Always set on top of the vehicle's box; Minecraft looks for a safe spot through the
        // vehicle's dismount location.
        if (vehicle != null && !isRemoved()) teleportTo(vehicle.getX(), vehicle.getBoundingBox().maxY, vehicle.getZ());
    }

    @Override
    public float getYHeadRot() {
        return yHeadRot;
    }

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    // --- ticking

    @Override
    public void tick() {
        super.tick();
        oAttackAnim = attackAnim;
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        swimAmountO = swimAmount;
        swimAmount = Mth.clamp(swimAmount + (isVisuallySwimming() ? 0.09F : -0.09F), 0.0F, 1.0F);
        if (hurtTime > 0) hurtTime--;
        if (isDeadOrDying()) tickDeath();
        tickEffects();
        updateSwingTime();
        // Running out only stops the use; Minecraft finishes the item there, as in eating or
        // drinking.
        if (isUsingItem() && --useItemRemaining <= 0) stopUsingItem();
        aiStep();
        double dx = getX() - xo;
        double dz = getZ() - zo;
        float moved = (float) (dx * dx + dz * dz);
        float animStep = 0.0F;
        float yRot = yBodyRot;
        if (moved > 0.0025F) {
            animStep = (float) Math.sqrt(moved) * 3.0F;
            yRot = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
        }
        tickHeadTurn(yRot, animStep);
        calculateEntityAnimation(false);
    }

    /** Turns the body toward yRot and keeps the head within 75 degrees of it; returns the anim step. */
    protected float tickHeadTurn(float yRot, float animStep) {
        float turn = Mth.wrapDegrees(yRot - yBodyRot);
        yBodyRot += turn * 0.3F;
        float head = Mth.wrapDegrees(getYRot() - yBodyRot);
        if (Math.abs(head) > 75.0F) yBodyRot += head - Mth.sign(head) * 75.0F;
        return animStep;
    }

    public void calculateEntityAnimation(boolean flying) {
        updateWalkAnimation(0.0F);
    }

    /** Eases the limb swing toward the horizontal distance moved this tick. */
    protected void updateWalkAnimation(float partialTick) {
        double dx = getX() - xo;
        double dz = getZ() - zo;
        float speed = Math.min((float) Math.sqrt(dx * dx + dz * dz) * 4.0F, 1.0F);
        walkAnimation.update(speed, 0.4F);
    }

    /** Runs the server AI, jumps, and (where this side simulates the entity) travels by its input. */
    public void aiStep() {
        if (isDeadOrDying()) {
            jumping = false;
            xxa = zza = 0.0F;
        } else if (!level().isClientSide()) serverAiStep();
        if (jumping && onGround()) jumpFromGround();
        if (isControlledByLocalInstance()) travel(new Vec3(xxa, yya, zza));
    }

    protected void serverAiStep() {
    }

    public void jumpFromGround() {
        Vec3 motion = getDeltaMovement();
        // Fixed 0.42 upward; Minecraft uses the jump strength attribute, the block's jump factor
        // and Jump Boost, and adds a forward push when sprinting.
        setDeltaMovement(motion.x, 0.42, motion.z);
        hasImpulse = true;
    }

    /** Speed of input-driven movement while off the ground. */
    protected float getFlyingSpeed() {
        return 0.02F;
    }

    /** Adds the input, turned by the yaw and scaled to the speed, to the motion. */
    public void moveRelative(float speed, Vec3 input) {
        double lengthSqr = input.lengthSqr();
        if (lengthSqr < 1.0E-7) return;
        Vec3 in = (lengthSqr > 1.0 ? input.normalize() : input).scale(speed);
        double sin = Math.sin(getYRot() * Math.PI / 180.0);
        double cos = Math.cos(getYRot() * Math.PI / 180.0);
        setDeltaMovement(getDeltaMovement().add(in.x * cos - in.z * sin, in.y, in.z * cos + in.x * sin));
    }

    /**
     * Input, then the move (stopped by blocks), then gravity and drag; a climber that holds on does
     * not slide down.
     */
    public void travel(Vec3 input) {
        // Ground friction is fixed at 0.6; Minecraft uses the slipperiness of the block below,
        // such as 0.98 for ice.
        float friction = onGround() ? 0.6F : 1.0F;
        moveRelative(onGround() ? getSpeed() * (0.21600002F / (friction * friction * friction)) : getFlyingSpeed(), input);
        Vec3 motion = getDeltaMovement();
        if (onClimbable()) {
            resetFallDistance();
            double y = Math.max(motion.y, -0.15);
            if (y < 0.0 && isSuppressingSlidingDownLadder()) y = 0.0;
            motion = new Vec3(Math.max(-0.15, Math.min(0.15, motion.x)), y, Math.max(-0.15, Math.min(0.15, motion.z)));
            setDeltaMovement(motion);
        }
        move(MoverType.SELF, motion);
        Vec3 after = getDeltaMovement();
        double y = after.y;
        if (!isNoGravity()) y -= 0.08;
        float drag = friction * 0.91F;
        setDeltaMovement(after.x * drag, y * 0.98, after.z * drag);
    }

    public record Fallsounds(SoundEvent small, SoundEvent big) {
    }
}
