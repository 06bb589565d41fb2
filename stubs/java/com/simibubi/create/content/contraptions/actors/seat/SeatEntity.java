/* Stand-in for Create's SeatEntity: an invisible entity in a seat block that its passenger rides; gone once empty. */
package com.simibubi.create.content.contraptions.actors.seat;

import com.simibubi.create.AllEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class SeatEntity extends Entity {
    public SeatEntity(EntityType<?> type, Level level) {
        super(type, level);
        noPhysics = true;
    }

    public SeatEntity(Level level, BlockPos pos) {
        this(AllEntityTypes.SEAT.get(), level);
        setPos(pos.getX() + .5, pos.getY(), pos.getZ() + .5);
    }

    @Override
    public void tick() {
        if (level().isClientSide) return;
        if (getPassengers().isEmpty()) discard();
    }
}
