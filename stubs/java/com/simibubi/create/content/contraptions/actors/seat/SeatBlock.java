/* Stand-in for Create's SeatBlock: a block that mobs can be sat down on, via a SeatEntity. */
package com.simibubi.create.content.contraptions.actors.seat;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;

public class SeatBlock extends Block {
    public SeatBlock(Properties properties) {
        super(properties);
    }

    public static boolean isSeatOccupied(Level level, BlockPos pos) {
        return !level.getEntitiesOfClass(SeatEntity.class, new AABB(pos)).isEmpty();
    }

    /** Living non-player entities that are not riding anything can be seated. */
    public static boolean canBePickedUp(Entity passenger) {
        return passenger instanceof LivingEntity && !(passenger instanceof Player) && !passenger.isPassenger();
    }

    public static void sitDown(Level level, BlockPos pos, Entity entity) {
        if (level.isClientSide) return;
        SeatEntity seat = new SeatEntity(level, pos);
        level.addFreshEntity(seat);
        entity.startRiding(seat, true);
    }
}
