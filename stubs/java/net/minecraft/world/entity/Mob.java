/* Stand-in for Minecraft's Mob: an AI-driven living entity with a target, navigation, equipment and a leash. */
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public abstract class Mob extends LivingEntity implements Leashable {
    private final List<ItemStack> handItems = new ArrayList<>(Collections.nCopies(2, ItemStack.EMPTY));
    private final List<ItemStack> armorItems = new ArrayList<>(Collections.nCopies(4, ItemStack.EMPTY));
    protected final PathNavigation navigation;
    @Nullable private LivingEntity target;
    @Nullable private Entity leashHolder;
    protected int noActionTime;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.navigation = new PathNavigation(this);
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    @Nullable
    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(@Nullable LivingEntity target) {
        this.target = target;
    }

    @Override
    @Nullable
    public Entity getLeashHolder() {
        return leashHolder;
    }

    public void setLeashedTo(@Nullable Entity holder) {
        this.leashHolder = holder;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot.getType()) {
            case HAND -> handItems.get(slot.getIndex());
            case HUMANOID_ARMOR -> armorItems.get(slot.getIndex());
            case ANIMAL_ARMOR -> ItemStack.EMPTY;
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot.getType()) {
            case HAND -> handItems.set(slot.getIndex(), stack);
            case HUMANOID_ARMOR -> armorItems.set(slot.getIndex(), stack);
            case ANIMAL_ARMOR -> { }
        }
    }

    @Override
    public HumanoidArm getMainArm() {
        // Always the right arm here; Minecraft mobs can be left-handed.
        return HumanoidArm.RIGHT;
    }

    /** The server-side AI: counts idle time and steps the navigation. */
    @Override
    protected final void serverAiStep() {
        // Only idle time, the target check and navigation run; Minecraft's mob AI step also runs
        // goals, sensing and the move, look and jump controls.
        noActionTime++;
        if (target != null && !target.isAlive()) target = null;
        navigation.tick();
    }
}
