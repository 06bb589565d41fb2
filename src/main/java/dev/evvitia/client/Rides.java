package dev.evvitia.client;

import com.mojang.logging.LogUtils;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorRidingHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.player.LocalPlayer;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;

/**
 * Whether the local player is riding something the Rig should yield to: a vanilla mount,
 * a Chain Conveyor, or a Simulated zipline or handle hold. Simulated is read reflectively,
 * only when it is loaded.
 */
final class Rides {
    private static final Logger LOG = LogUtils.getLogger();

    /**
     * Resolved once at class load; null when Simulated is absent or its members could not be read,
     * which makes every Simulated check false.
     */
    private static final Simulated SIMULATED = ModList.get() != null && ModList.get().isLoaded( "simulated" )
        ? Simulated.load()
        : null;

    private Rides() {}

    static boolean riding( LocalPlayer player ) {
        return player.isPassenger()
            || ChainConveyorRidingHandler.ridingChainConveyor != null
            || SIMULATED != null && SIMULATED.riding();
    }

    static boolean controlHold() {
        return SIMULATED != null && SIMULATED.controlHold();
    }

    /** Simulated's members, resolved once by reflection. */
    private record Simulated(
        Method holding, Field zipline,
        /** SimClickInteractions.HANDLE_HANDLER. */
        Object handle, Method handleActive,
        /** The handle handler's movingSubLevel flag. */
        Field draggingShip
    ) {
        static Simulated load() {
            try {
                Class<?> clicks = Class.forName( "dev.simulated_team.simulated.index.SimClickInteractions" );
                Object handle = clicks.getField( "HANDLE_HANDLER" ).get( null );

                return new Simulated(
                    Class.forName( "dev.simulated_team.simulated.util.hold_interaction.HoldInteractionManager" )
                        .getMethod( "isActive" ),
                    Class.forName( "dev.simulated_team.simulated.content.blocks.rope.strand.client.ZiplineClientManager" )
                        .getField( "ridingRope" ),
                    handle, handle.getClass().getMethod( "isActive" ),
                    handle.getClass().getField( "movingSubLevel" )
                );
            } catch ( ReflectiveOperationException | LinkageError e ) {
                // A missing class, member or incompatible build only disables yielding to
                // Simulated; the rest of the mod keeps working.
                LOG.warn( "Simulated found but its holds and ziplines are not readable: the Rig will not yield to them", e );
                return null;
            }
        }

        boolean riding() {
            try {
                // A non-null static ridingRope means the player is on a zipline.
                return zipline.get( null ) != null || pulled();
            } catch ( ReflectiveOperationException e ) {
                // A read failure at runtime counts as not riding, so the Rig stays active rather
                // than throwing every tick.
                return false;
            }
        }

        boolean controlHold() {
            try {
                // A hold interaction counts here only when it is not the handle hold; handle holds
                // are handled as riding by pulled.
                return (boolean) holding.invoke( null ) && !(boolean) handleActive.invoke( handle );
            } catch ( ReflectiveOperationException e ) {
                return false;
            }
        }

        /** An active handle hold counts as riding unless it is moving a sub-level. */
        private boolean pulled() throws ReflectiveOperationException {
            return (boolean) handleActive.invoke( handle ) && !draggingShip.getBoolean( handle );
        }
    }
}
