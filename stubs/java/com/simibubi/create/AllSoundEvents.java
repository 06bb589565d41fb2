/* Stand-in for Create's AllSoundEvents: the Create sounds the mod plays. */
package com.simibubi.create;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;

public class AllSoundEvents {
    private static final List<SoundEntry> ALL = new ArrayList<>();

    public static final SoundEntry SLIME_ADDED = new SoundEntry("slime_added");
    public static final SoundEntry STEAM = new SoundEntry("steam");
    public static final SoundEntry COGS = new SoundEntry("cogs");
    public static final SoundEntry DENY = new SoundEntry("deny");

    /** Queues every sound on Create's registrate. */
    public static void register() {
        for (SoundEntry e : ALL) Create.REGISTRATE.simple(e.name, Registries.SOUND_EVENT, e::getMainEvent).register();
    }

    public static class SoundEntry {
        private final String name;
        private final SoundEvent event;

        SoundEntry(String name) {
            this.name = name;
            this.event = SoundEvent.createVariableRangeEvent(Create.asResource(name));
            ALL.add(this);
        }

        public SoundEvent getMainEvent() {
            return event;
        }
    }
}
