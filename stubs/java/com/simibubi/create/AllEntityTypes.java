/* Stand-in for Create's AllEntityTypes: the seat entity. */
package com.simibubi.create;

import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;
import com.tterrag.registrate.util.entry.RegistryEntry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public class AllEntityTypes {
    public static final RegistryEntry<EntityType<?>, EntityType<SeatEntity>> SEAT = Create.REGISTRATE
            .<EntityType<?>, EntityType<SeatEntity>>simple("seat", Registries.ENTITY_TYPE,
                    () -> EntityType.Builder.<SeatEntity>of(SeatEntity::new, MobCategory.MISC).sized(0.25f, 0.35f).build("seat"))
            .register();

    /** Class-loads the entries. */
    public static void register() {}
}
