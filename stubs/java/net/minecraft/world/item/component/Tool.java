/* Stand-in for Minecraft's Tool component: mining speed and drop rules per block group, and wear per mined block. */
package net.minecraft.world.item.component;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public record Tool(List<Rule> rules, float defaultMiningSpeed, int damagePerBlock) {

    /** The speed of the first rule that names a speed for this block, else the default. */
    public float getMiningSpeed(BlockState state) {
        for (Rule rule : rules) {
            if (rule.speed().isPresent() && rule.blocks().contains(state.getBlock())) return rule.speed().get();
        }
        return defaultMiningSpeed;
    }

    /** Whether the first rule that decides drops for this block allows them. */
    public boolean isCorrectForDrops(BlockState state) {
        for (Rule rule : rules) {
            if (rule.correctForDrops().isPresent() && rule.blocks().contains(state.getBlock())) return rule.correctForDrops().get();
        }
        return false;
    }

    public record Rule(List<Block> blocks, Optional<Float> speed, Optional<Boolean> correctForDrops) {}
}
