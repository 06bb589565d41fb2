/* Stand-in for Minecraft's BlockState: a block plus its property values, with the shape and hardness queries. */
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class BlockState {

    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public Block getBlock() {
        return owner;
    }

    public boolean is(Block block) {
        return owner == block;
    }

    public boolean is(TagKey<Block> tag) {
        return owner.builtInRegistryHolder().is(tag);
    }

    public boolean isAir() {
        return owner.properties().isAir();
    }

    public Collection<Property<?>> getProperties() {
        return values.keySet();
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return property.getValueClass().cast(v);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        }
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(property, value);
        // A new object comes back on every call, even for an unchanged value, while the game
        // returns one shared instance per combination; here two equal states may be different
        // objects, so == fails where equals holds.
        return new BlockState(owner, next);
    }

    // --- shapes

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return getShape(level, pos, CollisionContext.empty());
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return owner.getShape(this, level, pos, ctx);
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return getCollisionShape(level, pos, CollisionContext.empty());
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return owner.getCollisionShape(this, level, pos, ctx);
    }

    public VoxelShape getBlockSupportShape(BlockGetter level, BlockPos pos) {
        return owner.getBlockSupportShape(this, level, pos);
    }

    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) {
        return Block.isShapeFullBlock(getCollisionShape(level, pos));
    }

    /** Whether some box of the support shape covers the whole unit face on that side. */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
        Direction.Axis axis = face.getAxis();
        boolean positive = face.getAxisDirection() == Direction.AxisDirection.POSITIVE;
        // Only a single box covering the whole face counts, while the game joins the shape's face,
        // so several boxes that together cover it also make it sturdy.
        for (AABB b : getBlockSupportShape(level, pos).toAabbs()) {
            boolean reaches = positive ? b.max(axis) >= 1 : b.min(axis) <= 0;
            boolean covers = true;
            for (Direction.Axis other : Direction.Axis.values()) {
                if (other != axis && (b.min(other) > 0 || b.max(other) < 1)) covers = false;
            }
            if (reaches && covers) return true;
        }
        return false;
    }

    // --- mining

    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return owner.properties().getDestroyTime();
    }

    public boolean requiresCorrectToolForDrops() {
        return owner.properties().isRequiresCorrectToolForDrops();
    }

    /** Share of the block broken per tick with the main-hand item; 0 for unbreakable blocks. */
    public float getDestroyProgress(Player player, BlockGetter level, BlockPos pos) {
        float hardness = getDestroySpeed(level, pos);
        if (hardness < 0) return 0;
        ItemStack tool = player.getMainHandItem();
        int div = !requiresCorrectToolForDrops() || tool.isCorrectToolForDrops(this) ? 30 : 100;
        // Only the item's own speed is used, while the game divides the player's speed, which also
        // counts efficiency, haste, mining fatigue, being underwater and being off the ground.
        return tool.getDestroySpeed(this) / hardness / div;
    }

    /** NeoForge's harvest check: the right main-hand tool where one is needed, then the HarvestCheck event. */
    public boolean canHarvestBlock(BlockGetter level, BlockPos pos, Player player) {
        boolean ok = !requiresCorrectToolForDrops() || player.getMainHandItem().isCorrectToolForDrops(this);
        return NeoForge.EVENT_BUS.post(new PlayerEvent.HarvestCheck(player, this, ok)).canHarvest();
    }

    public FluidState getFluidState() {
        return owner.getFluidState(this);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    public SoundType getSoundType() {
        return owner.properties().getSoundType();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState s && s.owner == owner && s.values.equals(values);
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(owner) * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        return owner + (values.isEmpty() ? "" : values.toString());
    }
}
