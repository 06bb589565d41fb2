package dev.evvitia.rig;

import java.util.function.Function;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/** Which side is asking whether this player is deployed, carried, or stowed. The server reads {@link RigServer},
 *  the client asks the lookup installed through {@link #clientSide}; anything else reads STOWED. */
public final class RigSide {

    /** The client's answer; STOWED until the client installs its own. */
    private static Function<Player, RigState> clientState = p -> RigState.STOWED;

    private RigSide() {}

    /** Install the client's state lookup. */
    public static void clientSide(Function<Player, RigState> state) {
        clientState = state;
    }

    public static RigState state(Player player) {
        if(player instanceof ServerPlayer sp) return RigServer.state(sp);
        return player.level().isClientSide() ? clientState.apply(player) : RigState.STOWED;
    }

    /** Out - free, or held. */
    public static boolean deployed(Player player) {
        return state(player) != RigState.STOWED;
    }

    /** Held - the body follows its limb. */
    public static boolean carried(Player player) {
        return state(player).carries();
    }
}
