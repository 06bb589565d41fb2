/*
 * Declares four key mappings that share one category, and registers them when the client fires
 * RegisterKeyMappingsEvent. Other client code reads the public static fields to check for presses.
 */
package dev.evvitia.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

/**
 * Evvitia's key bindings, all in the in-game context. Only the grab key has a
 * default; the others start unbound and are set in the controls menu.
 */
@EventBusSubscriber(modid = "evvitia", value = Dist.CLIENT)
public final class EvvitiaKeys {
    /**
     * Translation key that groups all four bindings under one heading in the controls menu.
     */
    public static final String CATEGORY = "key.categories.evvitia";

    public static final KeyMapping SETTINGS = new KeyMapping(
            "key.evvitia.settings", KeyConflictContext.IN_GAME, InputConstants.UNKNOWN, CATEGORY);

    /** Toggle key; unbound by default. */
    public static final KeyMapping TOGGLE = new KeyMapping(
            "key.evvitia.toggle", KeyConflictContext.IN_GAME, InputConstants.UNKNOWN, CATEGORY);

    /** Grab key; bound to V by default. */
    public static final KeyMapping GRAB = new KeyMapping(
            "key.evvitia.grab", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, 86, CATEGORY);

    /** Furl key; unbound by default. */
    public static final KeyMapping FURL = new KeyMapping(
            "key.evvitia.furl", KeyConflictContext.IN_GAME, InputConstants.UNKNOWN, CATEGORY);

    private EvvitiaKeys() {}

    /**
     * Mappings that are never registered here don't appear in the controls menu and can't be
     * rebound, so any new key field must be added to this method as well.
     */
    @SubscribeEvent
    static void register(RegisterKeyMappingsEvent event) {
        event.register(SETTINGS);
        event.register(TOGGLE);
        event.register(GRAB);
        event.register(FURL);
    }
}
