/* Stand-in for Minecraft's Player: inventory, abilities, pose, reach, attack, interaction, experience. */
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stat;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForgeMod;
import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {
    private static final EntityDimensions STANDING = EntityDimensions.scalable(0.6F, 1.8F).withEyeHeight(1.62F);
    private static final EntityDimensions CROUCHING = EntityDimensions.scalable(0.6F, 1.5F).withEyeHeight(1.27F);
    private static final EntityDimensions LOW = EntityDimensions.scalable(0.6F, 0.6F).withEyeHeight(0.4F);
    private static final EntityDimensions SLEEPING = EntityDimensions.fixed(0.2F, 0.2F).withEyeHeight(0.2F);

    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private HumanoidArm mainArm = HumanoidArm.RIGHT;
    protected int attackStrengthTicker;
    public int takeXpDelay;
    public int experienceLevel;
    /** View-bob amount, this tick and last. */
    public float oBob;
    public float bob;
    public int totalExperience;
    public float experienceProgress;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId();
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0.0F);
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.1);
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(1.0);
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    /** Sends the abilities to the client; a plain player has no one to tell. */
    public void onUpdateAbilities() {
    }

    public boolean isCreative() {
        return abilities.instabuild;
    }

    @Override
    public SoundSource getSoundSource() {
        return SoundSource.PLAYERS;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
    }

    public void awardStat(Stat<?> stat) {
        awardStat(stat, 1);
    }

    public void awardStat(Stat<?> stat, int amount) {
    }

    // --- equipment: hands and armour live in the inventory

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.get(slot.getIndex());
            case BODY -> ItemStack.EMPTY;
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.set(slot.getIndex(), stack);
            case BODY -> { }
        }
        if (slot != EquipmentSlot.BODY) inventory.gained(stack);
    }

    @Override
    public HumanoidArm getMainArm() {
        return mainArm;
    }

    public void setMainArm(HumanoidArm arm) {
        mainArm = arm;
    }

    // --- reach

    public double blockInteractionRange() {
        return getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE);
    }

    public double entityInteractionRange() {
        return getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE);
    }

    // --- pose and movement

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return switch (pose) {
            case CROUCHING -> CROUCHING;
            case SWIMMING, FALL_FLYING, SPIN_ATTACK -> LOW;
            case SLEEPING -> SLEEPING;
            default -> STANDING;
        };
    }

    /** Picks the pose for this tick: sleeping, gliding, swimming, crouching while sneaking, else standing. */
    protected void updatePlayerPose() {
        Pose pose;
        if (isSleeping()) {
            pose = Pose.SLEEPING;
        } else if (isFallFlying()) {
            pose = Pose.FALL_FLYING;
        } else if (isVisuallySwimming()) {
            pose = Pose.SWIMMING;
        } else if (isShiftKeyDown() && !abilities.flying) {
            pose = Pose.CROUCHING;
        } else {
            pose = Pose.STANDING;
        }
        setPose(pose);
    }

    /** Whether the player keeps from walking off block edges (sneaking on the ground does). */
    protected boolean isStayingOnGroundSurface() {
        return isShiftKeyDown();
    }

    @Override
    public void move(MoverType type, Vec3 movement) {
        super.move(type, maybeBackOffFromEdge(movement, type));
    }

    /** A player holding to the ground surface does not step where there would be nothing underfoot. */
    protected Vec3 maybeBackOffFromEdge(Vec3 movement, MoverType type) {
        if (abilities.flying || movement.y > 0.0 || (type != MoverType.SELF && type != MoverType.PLAYER)
                || !isStayingOnGroundSurface() || !onGround()) {
            return movement;
        }
        double x = movement.x;
        double z = movement.z;
        while (x != 0.0 && level().noCollision(this, getBoundingBox().move(x, -1.0, 0.0))) {
            x = Math.abs(x) < 0.05 ? 0.0 : x - Math.signum(x) * 0.05;
        }
        while (z != 0.0 && level().noCollision(this, getBoundingBox().move(0.0, -1.0, z))) {
            z = Math.abs(z) < 0.05 ? 0.0 : z - Math.signum(z) * 0.05;
        }
        return new Vec3(x, movement.y, z);
    }

    /** True only for the client's own player. */
    public boolean isLocalPlayer() {
        return false;
    }

    @Override
    public boolean isControlledByLocalInstance() {
        return isLocalPlayer();
    }

    @Override
    protected float getFlyingSpeed() {
        return abilities.flying && !isPassenger() ? abilities.getFlyingSpeed() : 0.02F;
    }

    /** Flying players keep no gravity: their vertical motion just eases off. */
    @Override
    public void travel(Vec3 input) {
        if (abilities.flying && !isPassenger()) {
            double y = getDeltaMovement().y;
            super.travel(input);
            Vec3 motion = getDeltaMovement();
            setDeltaMovement(motion.x, y * 0.6, motion.z);
            resetFallDistance();
        } else {
            super.travel(input);
        }
    }

    /** The view bob eases toward the ground speed (capped at 0.1), or to 0 off the ground. */
    @Override
    public void aiStep() {
        oBob = bob;
        super.aiStep();
        float target = onGround() && !isDeadOrDying() ? (float) Math.min(0.1, getDeltaMovement().horizontalDistance()) : 0.0F;
        bob += (target - bob) * 0.4F;
    }

    @Override
    public void tick() {
        attackStrengthTicker++;
        if (takeXpDelay > 0) takeXpDelay--;
        super.tick();
        if (!level().isClientSide()) updateMayFly();
        updatePlayerPose();
    }

    /** NeoForge's creative flight attribute (or a creative/spectator mode) lets the player fly. */
    private void updateMayFly() {
        boolean mayfly = isCreative() || isSpectator() || getAttributeValue(NeoForgeMod.CREATIVE_FLIGHT) > 0.0;
        if (abilities.mayfly != mayfly) {
            abilities.mayfly = mayfly;
            if (!mayfly) abilities.flying = false;
            onUpdateAbilities();
        }
    }

    /** A player who may fly takes no fall damage. */
    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        return !abilities.mayfly && super.causeFallDamage(distance, multiplier, source);
    }

    /** Unless the keepInventory rule holds, everything carried is thrown out around the body. */
    @Override
    protected void dropEquipment() {
        if (level().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) return;
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.isEmpty()) continue;
            inventory.setItem(i, ItemStack.EMPTY);
            drop(stack, true);
        }
    }

    /** The server lets a sneaking rider off. */
    @Override
    public void rideTick() {
        if (!level().isClientSide() && isShiftKeyDown() && isPassenger()) {
            stopRiding();
            setShiftKeyDown(false);
            return;
        }
        super.rideTick();
    }

    // --- interaction and combat

    /** Uses the target entity with the given hand (the target decides what happens). */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        if (isSpectator()) return InteractionResult.PASS;
        return target.interact(this, hand);
    }

    /** A melee hit: attack damage scaled by the attack strength charged since the last swing. */
    public void attack(Entity target) {
        if (!target.isAttackable()) return;
        float strength = getAttackStrengthScale(0.5F);
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE) * (0.2F + strength * strength * 0.8F);
        resetAttackStrengthTicker();
        if (damage > 0.0F) target.hurt(damageSources().playerAttack(this), damage);
    }

    /** Wears each armour piece by a quarter of the damage (at least 1). */
    @Override
    protected void hurtArmor(DamageSource source, float damage) {
        if (damage <= 0.0F) return;
        int wear = Math.max(1, (int) (damage / 4.0F));
        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST,
                EquipmentSlot.HEAD}) {
            ItemStack stack = getItemBySlot(slot);
            if (!stack.isEmpty() && stack.canBeHurtBy(source)) stack.hurtAndBreak(wear, this, slot);
        }
    }

    public float getCurrentItemAttackStrengthDelay() {
        return (float) (1.0 / getAttributeValue(Attributes.ATTACK_SPEED) * 20.0);
    }

    public float getAttackStrengthScale(float partialTick) {
        return Math.max(0.0F, Math.min(1.0F, (attackStrengthTicker + partialTick) / getCurrentItemAttackStrengthDelay()));
    }

    public void resetAttackStrengthTicker() {
        attackStrengthTicker = 0;
    }

    public boolean canHarmPlayer(Player other) {
        return true;
    }

    public boolean isScoping() {
        return isUsingItem() && getUseItem().is(Items.SPYGLASS);
    }

    public void startFallFlying() {
        fallFlying = true;
    }

    public void stopFallFlying() {
        fallFlying = false;
    }

    /** Whether the game mode forbids changing this block (spectators never may; adventure needs mayBuild). */
    public boolean blockActionRestricted(Level level, BlockPos pos, GameType gameType) {
        if (gameType == GameType.SPECTATOR) return true;
        return gameType == GameType.ADVENTURE && !abilities.mayBuild;
    }

    /** Throws the stack from the eyes along the look (or scattered); the item can be picked up after 40 ticks. */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (throwRandomly) {
            float speed = random.nextFloat() * 0.5F;
            float angle = random.nextFloat() * ((float) Math.PI * 2.0F);
            item.setDeltaMovement(-Math.sin(angle) * speed, 0.2, Math.cos(angle) * speed);
        } else {
            item.setDeltaMovement(getLookAngle().scale(0.3));
        }
        level().addFreshEntity(item);
        return item;
    }

    /** Called when the player picks up (part of) an item or orb. */
    public void take(Entity entity, int amount) {
    }

    // --- experience

    public void giveExperiencePoints(int points) {
        experienceProgress += (float) points / getXpNeededForNextLevel();
        totalExperience = Math.max(0, totalExperience + points);
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            experienceLevel++;
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) return 112 + (experienceLevel - 30) * 9;
        return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }
}
