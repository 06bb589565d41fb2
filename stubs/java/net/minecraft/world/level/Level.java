/* Stand-in for Minecraft's Level: a map of block states (air where unset), the entities in it, game time,
   game rules, and lists that keep the sounds and particles it was given. */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Level implements LevelAccessor {

    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;
    public static final int MAX_XZ = 29_999_984;
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));

    /** A sound that was played here. player is the one it was not sent to (may be null). */
    public record PlayedSound(Player player, Vec3 pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** A particle that was added here. */
    public record Particle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
    }

    /** A game event a vibration listener picked up. */
    public record Vibration(Entity source, GameEvent event, Vec3 pos) {
    }

    public final boolean isClientSide;
    /** Which dimension this is; a server or client level of another dimension sets it when made. */
    protected ResourceKey<Level> dimension = OVERWORLD;
    public final RandomSource random = RandomSource.create();
    /** Set by NeoForge while block snapshots are put back. */
    public boolean restoringBlockSnapshots;
    public final List<Entity> entities = new ArrayList<>();
    public final List<PlayedSound> sounds = new ArrayList<>();
    public final List<Particle> particles = new ArrayList<>();
    public final List<Vibration> vibrations = new ArrayList<>();
    public final List<Explosion> explosions = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Set<Long> unloadedChunks = new HashSet<>();
    private final GameRules gameRules = new GameRules();
    protected long gameTime;

    private final RegistryAccess registryAccess;
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    /** Positions passed to sendBlockUpdated, in order. */
    public final List<BlockPos> blockUpdates = new ArrayList<>();

    /** A level seeing only the built-in registries. */
    public Level(boolean isClientSide) {
        this(isClientSide, RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY));
    }

    public Level(boolean isClientSide, RegistryAccess registryAccess) {
        this.isClientSide = isClientSide;
        this.registryAccess = registryAccess;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    public MinecraftServer getServer() {
        // Always null in this stub, while Minecraft's server level returns its server.
        return null;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public long getGameTime() {
        return gameTime;
    }

    /** Advances game time by one tick. */
    public void tickTime() {
        gameTime++;
    }

    // --- blocks

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    /** Sets the state; a changed block drops its block entity, and an EntityBlock gets a new one. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // flags are ignored here: unlike Minecraft, a change brings no neighbour or shape updates,
        // no onPlace or onRemove calls and no sendBlockUpdated.
        if (!isInWorldBounds(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        BlockEntity be = blockEntities.get(pos);
        if (be != null && old.getBlock() != state.getBlock()) {
            be.setRemoved();
            blockEntities.remove(pos);
            be = null;
        }
        if (be != null) {
            be.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock eb) {
            be = eb.newBlockEntity(pos, state);
            if (be != null) setBlockEntity(be);
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Always leaves air and ignores isMoving, while Minecraft puts back the block form of the
        // position's fluid state.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity be) {
        be.setLevel(this);
        be.clearRemoved();
        blockEntities.put(be.getBlockPos(), be);
    }

    /** Every block entity, for the stand-in game to tick. */
    public Collection<BlockEntity> blockEntities() {
        return blockEntities.values();
    }

    /** Every block set here (air left out), for the stand-in game to send to the client. */
    public Map<BlockPos, BlockState> blockMap() {
        return java.util.Collections.unmodifiableMap(blocks);
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /** Tells watchers the block changed; kept in blockUpdates. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        blockUpdates.add(pos.immutable());
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        // Fixed limits here, while Minecraft takes the range from the dimension's height settings.
        return pos.getY() < MIN_Y || pos.getY() >= MAX_Y;
    }

    public boolean isInWorldBounds(BlockPos pos) {
        return !isOutsideBuildHeight(pos) && Math.abs(pos.getX()) < MAX_XZ && Math.abs(pos.getZ()) < MAX_XZ;
    }

    /** Marks the 16x16 column (chunk cx, cz) as loaded or not. */
    public void setChunkLoaded(int cx, int cz, boolean loaded) {
        long key = ((long) cx << 32) | (cz & 0xffffffffL);
        if (loaded) unloadedChunks.remove(key);
        else unloadedChunks.add(key);
    }

    public boolean isLoaded(BlockPos pos) {
        long key = ((long) (pos.getX() >> 4) << 32) | ((pos.getZ() >> 4) & 0xffffffffL);
        // Every position in bounds counts as loaded unless its chunk was marked otherwise, while
        // Minecraft asks its chunk source.
        return isInWorldBounds(pos) && !unloadedChunks.contains(key);
    }

    public boolean mayInteract(Player player, BlockPos pos) {
        // Only the bounds are checked, while Minecraft's server level also checks spawn protection
        // and the world border.
        return isInWorldBounds(pos);
    }

    /** True when no block collision shape overlaps the box. */
    public boolean noCollision(Entity entity, AABB box) {
        // Only block collision shapes are tested, while Minecraft's also tests the world border
        // and entities that block movement.
        CollisionContext ctx = entity == null ? CollisionContext.empty() : CollisionContext.of(entity);
        int x0 = (int) Math.floor(box.minX), x1 = (int) Math.floor(box.maxX);
        int y0 = (int) Math.floor(box.minY), y1 = (int) Math.floor(box.maxY);
        int z0 = (int) Math.floor(box.minZ), z1 = (int) Math.floor(box.maxZ);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = getBlockState(pos);
                    if (state.isAir()) continue;
                    VoxelShape shape = state.getCollisionShape(this, pos, ctx);
                    for (AABB part : shape.toAabbs()) {
                        if (part.move(pos).intersects(box)) return false;
                    }
                }
            }
        }
        return true;
    }

    /** What an explosion may do to blocks. */
    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT, TRIGGER
    }

    /** Kept in the explosion list; unless NONE, clears blocks in the radius whose resistance is below it. */
    public Explosion explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(this, source, x, y, z, radius, interaction != ExplosionInteraction.NONE);
        explosions.add(explosion);
        if (explosion.breaksBlocks()) {
            // A plain sphere tested against each block's resistance, with no rays, randomness,
            // drops or entity damage, unlike Minecraft's explosion.
            int r = (int) Math.ceil(radius);
            BlockPos c = BlockPos.containing(x, y, z);
            for (int dx = -r; dx <= r; dx++) {
                for (int dy = -r; dy <= r; dy++) {
                    for (int dz = -r; dz <= r; dz++) {
                        BlockPos p = c.offset(dx, dy, dz);
                        BlockState s = getBlockState(p);
                        if (!s.isAir() && dx * dx + dy * dy + dz * dz <= radius * radius
                                && s.getBlock().properties().getExplosionResistance() < radius) {
                            setBlock(p, Blocks.AIR.defaultBlockState(), 3);
                        }
                    }
                }
            }
        }
        return explosion;
    }

    // --- entities

    public boolean addFreshEntity(Entity entity) {
        // Rejects only the same object already in the list, while Minecraft rejects any entity
        // whose UUID is already present.
        if (entities.contains(entity)) return false;
        entities.add(entity);
        return true;
    }

    public Entity getEntity(int id) {
        for (Entity e : entities) if (e.getId() == id) return e;
        return null;
    }

    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p) out.add(p);
        return out;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        }
        return out;
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        return getEntities(except, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) {
                out.add(type.cast(e));
            }
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    // --- sounds and particles

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(except, new Vec3(x, y, z), sound, source, volume, pitch));
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        // Recorded on either side, with distanceDelay ignored, while in Minecraft this does
        // nothing on the server and only plays on the client.
        sounds.add(new PlayedSound(null, new Vec3(x, y, z), sound, source, volume, pitch));
    }

    /** A game event, heard on the server only; vibration listeners ignore it when its source dampens vibrations. */
    public void gameEvent(Entity source, GameEvent event, Vec3 pos) {
        if (isClientSide || source != null && source.dampensVibrations()) return;
        vibrations.add(new Vibration(source, event, pos));
    }

    public void addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        // Recorded on either side, while in Minecraft a server level drops this call and only the
        // client shows particles.
        particles.add(new Particle(options, x, y, z, dx, dy, dz));
    }
}
