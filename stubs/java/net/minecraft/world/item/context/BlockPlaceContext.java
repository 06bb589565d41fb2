/* Stand-in for Minecraft's BlockPlaceContext: where a block item would place its block (the clicked air block or the one against the face). */
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos placePos;
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
        this.replaceClicked = context.getLevel().getBlockState(context.getClickedPos()).isAir();
        this.placePos = replaceClicked ? context.getClickedPos() : context.getClickedPos().relative(context.getClickedFace());
    }

    @Override
    public BlockPos getClickedPos() {
        return placePos;
    }

    public boolean replacingClickedOnBlock() {
        return replaceClicked;
    }

    /** Placing needs an air block there (replaceable plants are not modelled). */
    public boolean canPlace() {
        return getLevel().getBlockState(placePos).isAir();
    }
}
