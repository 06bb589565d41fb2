/*
 * Declares three data attachment types under the evvitia namespace on one deferred register,
 * which takes effect only once register is given the mod event bus. PINNED and THROWN hold
 * occupancy records, with a default that throws and no codec set. RIG_RESUME is a Boolean that
 * defaults to false and is saved with Codec.BOOL.
 */
package dev.evvitia.registry;

import com.mojang.serialization.Codec;

import dev.evvitia.EvvitiaIds;
import dev.evvitia.rig.Pinned;
import dev.evvitia.rig.Thrown;

import java.util.function.Supplier;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * The tentacle-occupancy attachments ({@link dev.evvitia.rig.Pinned} and {@link dev.evvitia.rig.Thrown})
 * and the rig resume flag.
 */
public final class EvvitiaAttachments {

    private static final DeferredRegister<AttachmentType<?>> REGISTER =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, EvvitiaIds.MOD_ID);

    /**
     * Built on noDefault, so any read that would create a missing value fails; callers must check
     * for existing data instead.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Pinned>> PINNED =
            REGISTER.register(EvvitiaIds.PINNED, () -> AttachmentType.<Pinned>builder(noDefault(EvvitiaIds.PINNED)).build());

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Thrown>> THROWN =
            REGISTER.register(EvvitiaIds.THROWN, () -> AttachmentType.<Thrown>builder(noDefault(EvvitiaIds.THROWN)).build());

    /** Serialized resume flag, false by default. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Boolean>> RIG_RESUME =
            REGISTER.register(EvvitiaIds.RIG_RESUME, () ->
                    AttachmentType.<Boolean>builder(() -> false).serialize(Codec.BOOL).build());

    private EvvitiaAttachments() {}

    public static void register(IEventBus modBus) {
        // Must run on the mod bus before registration fires; the holders above cannot resolve
        // until then.
        REGISTER.register(modBus);
    }

    /** A default that throws, so these attachments are only read through {@code getExistingData}. */
    private static <T> Supplier<T> noDefault(String id) {
        // The supplier runs only when an absent attachment would be created, so registering it
        // alone throws nothing; the message names the id, for example evvitia:pinned.
        return () -> {
            throw new IllegalStateException("evvitia:" + id + " has no default: use getExistingData");
        };
    }
}
