package dev.evvitia.registry;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.tterrag.registrate.util.entry.RegistryEntry;

import dev.evvitia.Evvitia;
import dev.evvitia.EvvitiaIds;
import dev.evvitia.display.RigAirDisplaySource;

/**
 * Display sources registered through Registrate; {@link #RIG_AIR} is attached to the
 * rig blocks in {@link EvvitiaBlocks}.
 */
public final class EvvitiaDisplaySources {

    private EvvitiaDisplaySources() {}

    /**
     * Blocks must reference this entry, so this class has to load before EvvitiaBlocks
     * registers.
     */
    public static final RegistryEntry<DisplaySource, RigAirDisplaySource> RIG_AIR =
            Evvitia.REGISTRATE
                    .displaySource(EvvitiaIds.RIG_AIR_SOURCE, RigAirDisplaySource::new)
                    .register();

    /** Classload to register the sources with Registrate. */
    public static void init() {}
}
