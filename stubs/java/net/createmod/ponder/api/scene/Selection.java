/* Stand-in for Ponder's Selection: a set of block positions in a scene. */
package net.createmod.ponder.api.scene;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;

public class Selection implements Iterable<BlockPos>, Predicate<BlockPos> {
    private final Set<BlockPos> positions;

    private Selection(Set<BlockPos> positions) {
        this.positions = Collections.unmodifiableSet(positions);
    }

    public static Selection of(Collection<BlockPos> positions) {
        Set<BlockPos> set = new LinkedHashSet<>();
        for (BlockPos p : positions) set.add(p.immutable());
        return new Selection(set);
    }

    /** The positions of both selections. */
    public Selection add(Selection other) {
        Set<BlockPos> set = new LinkedHashSet<>(positions);
        set.addAll(other.positions);
        return new Selection(set);
    }

    /** These positions without those of {@code other}. */
    public Selection substract(Selection other) {
        Set<BlockPos> set = new LinkedHashSet<>(positions);
        set.removeAll(other.positions);
        return new Selection(set);
    }

    @Override
    public boolean test(BlockPos pos) {
        return positions.contains(pos);
    }

    @Override
    public Iterator<BlockPos> iterator() {
        return positions.iterator();
    }

    public int size() {
        return positions.size();
    }
}
