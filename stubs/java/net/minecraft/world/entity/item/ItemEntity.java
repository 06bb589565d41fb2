/* Stand-in for Minecraft's ItemEntity: a dropped stack that a player picks up by touching it. */
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        this.item = stack;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        this.item = stack;
    }

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    public void setNoPickUpDelay() {
        pickupDelay = 0;
    }

    public boolean hasPickUpDelay() {
        return pickupDelay > 0;
    }

    /**
     * Unlike Minecraft, no age is kept, so a stack never despawns or merges with others.
     */
    @Override
    public void tick() {
        super.tick();
        fall(0.04);
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        if (item.isEmpty()) discard();
    }

    /** Moves as much of the stack as fits into the player's inventory; an emptied entity goes away. */
    @Override
    public void playerTouch(Player player) {
        // There is no thrower or owner check, unlike Minecraft's item entity.
        if (level().isClientSide() || pickupDelay > 0 || item.isEmpty()) return;
        int before = item.getCount();
        player.getInventory().add(item);
        if (item.getCount() < before) player.take(this, before - item.getCount());
        if (item.isEmpty()) discard();
    }
}
