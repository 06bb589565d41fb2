package dev.evvitia.rig;

import java.util.Locale;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A named rig socket: held in a hand, worn on the chest, or on the back. */
public enum RigSlot {
    MAINHAND, OFFHAND, CHEST, BACK;

    /** The socket's current contents, read off the live inventory. */
    public ItemStack stack(Player player) {
        return switch(this) {
            case MAINHAND -> player.getItemBySlot(EquipmentSlot.MAINHAND);
            case OFFHAND  -> player.getItemBySlot(EquipmentSlot.OFFHAND);
            case CHEST    -> player.getItemBySlot(EquipmentSlot.CHEST);
            case BACK     -> WornRig.backRig(player);
        };
    }

    /** The socket for a hand: everything that isn't the main hand is the offhand. */
    public static RigSlot of(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? MAINHAND : OFFHAND;
    }

    public static RigSlot byId(int id) {
        RigSlot[] all = values();
        return id >= 0 && id < all.length ? all[id] : MAINHAND;
    }

    public static RigSlot byName(String name) {
        return valueOf(name.toUpperCase(Locale.ROOT));
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
