package dev.evvitia.rig;

import java.util.function.Predicate;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Answers "is this player's rig deployed?". Server players are answered from their rig state; on the client the answer
 * comes from a predicate installed by the client side.
 */
public final class RigSneak {
    /**
     * Stays false until the client installs its predicate, so nothing counts as deployed before
     * then.
     */
    private static Predicate<Player> clientDeployed = player -> false;

    private RigSneak() {
    }

    /** Installs the client-side answer. */
    public static void clientSide(Predicate<Player> deployed) {
        clientDeployed = deployed;
    }

    /** True while the player's rig is not stowed. */
    public static boolean deployed(Player player) {
        if (player instanceof ServerPlayer sp) return RigServer.state(sp) != RigState.STOWED;
        // The client-side check keeps the installed predicate from answering for a non-server
        // player on the logical server.
        return player.level().isClientSide() && clientDeployed.test(player);
    }
}
