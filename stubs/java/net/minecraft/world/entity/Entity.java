/* Stand-in for Minecraft's Entity (with NeoForge's data attachments): position, motion, rotation, box, riding, removal. */
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiPredicate;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.fluids.FluidType;
import org.jetbrains.annotations.Nullable;

public class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();

    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    public double xo;
    public double yo;
    public double zo;
    public double xOld;
    public double yOld;
    public double zOld;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;

    private EntityDimensions dimensions;
    private AABB bb;
    private Pose pose = Pose.STANDING;
    private boolean onGround;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public boolean hurtMarked;
    public boolean hasImpulse;
    public boolean noPhysics;
    public float fallDistance;
    /** Distance walked, and the distance at which the next step's game event goes out. */
    public float moveDist;
    private float nextStep = 1.0F;
    public int tickCount;
    private boolean shiftKeyDown;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean silent;

    @Nullable private RemovalReason removalReason;
    @Nullable private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    protected final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    private final Map<FluidType, Double> fluidHeights = new HashMap<>();
    private final CompoundTag persistentData = new CompoundTag();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.bb = dimensions.makeBoundingBox(position);
    }

    // --- identity

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public String getStringUUID() {
        return uuid.toString();
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    @Nullable
    public MinecraftServer getServer() {
        return level.getServer();
    }

    public RandomSource getRandom() {
        return random;
    }

    public Component getName() {
        return type.getDescription();
    }

    public Component getDisplayName() {
        return getName();
    }

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    /**
     * Builds a new DamageSources, with its own registry lookup, on each call, unlike Minecraft,
     * where the entity hands back the one its level keeps.
     */
    public DamageSources damageSources() {
        return new DamageSources(level.registryAccess());
    }

    // --- position and motion

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public double getEyeY() {
        return position.y + getEyeHeight();
    }

    public BlockPos blockPosition() {
        return blockPosition;
    }

    public final void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        blockPosition = BlockPos.containing(x, y, z);
        bb = dimensions.makeBoundingBox(position);
    }

    /** Places the entity and makes the old position the same, so no motion is interpolated. */
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setOldPosAndRot();
        this.yRot = yRot;
        this.xRot = xRot;
        this.yRotO = yRot;
        this.xRotO = xRot;
    }

    public void moveTo(Vec3 pos) {
        moveTo(pos.x, pos.y, pos.z, yRot, xRot);
    }

    public void teleportTo(double x, double y, double z) {
        moveTo(x, y, z, yRot, xRot);
    }

    public void setOldPosAndRot() {
        xo = xOld = position.x;
        yo = yOld = position.y;
        zo = zOld = position.z;
        yRotO = yRot;
        xRotO = xRot;
    }

    public Vec3 getPosition(float partialTick) {
        return new Vec3(Mth.lerp(partialTick, xo, getX()), Mth.lerp(partialTick, yo, getY()),
                Mth.lerp(partialTick, zo, getZ()));
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public void addDeltaMovement(Vec3 add) {
        setDeltaMovement(deltaMovement.add(add));
    }

    public void push(double x, double y, double z) {
        setDeltaMovement(deltaMovement.add(x, y, z));
        hasImpulse = true;
    }

    /** Moves by the given amount, stopped by block collision boxes; sets the collision flags and onGround. */
    public void move(MoverType type, Vec3 movement) {
        // There is no step-up onto low blocks, block speed factor or block landing effect here,
        // unlike Minecraft's move; only collision, fall damage and the step event run.
        if (noPhysics) {
            setPos(getX() + movement.x, getY() + movement.y, getZ() + movement.z);
            return;
        }
        Vec3 allowed = collideBoundingBox(this, movement, bb, level, List.of());
        setPos(getX() + allowed.x, getY() + allowed.y, getZ() + allowed.z);
        boolean stopX = Math.abs(movement.x - allowed.x) > 1.0E-5;
        boolean stopZ = Math.abs(movement.z - allowed.z) > 1.0E-5;
        horizontalCollision = stopX || stopZ;
        verticalCollision = movement.y != allowed.y;
        onGround = verticalCollision && movement.y < 0.0;
        checkFallDamage(allowed.y, onGround);
        // living things walking on the ground give off a step event about once a block
        moveDist += (float) allowed.horizontalDistance() * 0.6F;
        if (onGround && moveDist > nextStep && this instanceof LivingEntity) {
            nextStep = moveDist + 1.0F;
            level.gameEvent(this, GameEvent.STEP, position());
        }
        if (horizontalCollision || verticalCollision) {
            setDeltaMovement(stopX ? 0.0 : deltaMovement.x, verticalCollision ? 0.0 : deltaMovement.y,
                    stopZ ? 0.0 : deltaMovement.z);
        }
    }

    /** How far a box may move before hitting block collision shapes or the extra shapes: y first, then the longer of x and z. */
    public static Vec3 collideBoundingBox(@Nullable Entity entity, Vec3 movement, AABB box, Level level,
                                          List<VoxelShape> entityShapes) {
        if (movement.lengthSqr() == 0.0) return movement;
        // No world border shape joins these obstacles, unlike Minecraft, which adds the border's
        // shape when the entity is close to it.
        List<AABB> obstacles = new ArrayList<>();
        for (VoxelShape shape : entityShapes) obstacles.addAll(shape.toAabbs());
        AABB reach = box.expandTowards(movement);
        CollisionContext ctx = entity == null ? CollisionContext.empty() : CollisionContext.of(entity);
        for (int x = Mth.floor(reach.minX - 1.0E-7); x <= Mth.floor(reach.maxX + 1.0E-7); x++) {
            for (int y = Mth.floor(reach.minY - 1.0E-7) - 1; y <= Mth.floor(reach.maxY + 1.0E-7); y++) {
                for (int z = Mth.floor(reach.minZ - 1.0E-7); z <= Mth.floor(reach.maxZ + 1.0E-7); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    if (state.isAir()) continue;
                    for (AABB part : state.getCollisionShape(level, pos, ctx).toAabbs()) obstacles.add(part.move(pos));
                }
            }
        }
        double dx = movement.x, dy = movement.y, dz = movement.z;
        if (dy != 0.0) {
            dy = collideAxis(Direction.Axis.Y, box, obstacles, dy);
            box = box.move(0.0, dy, 0.0);
        }
        boolean zFirst = Math.abs(dx) < Math.abs(dz);
        if (zFirst && dz != 0.0) {
            dz = collideAxis(Direction.Axis.Z, box, obstacles, dz);
            box = box.move(0.0, 0.0, dz);
        }
        if (dx != 0.0) {
            dx = collideAxis(Direction.Axis.X, box, obstacles, dx);
            box = box.move(dx, 0.0, 0.0);
        }
        if (!zFirst && dz != 0.0) {
            dz = collideAxis(Direction.Axis.Z, box, obstacles, dz);
        }
        return new Vec3(dx, dy, dz);
    }

    /** The distance along one axis the box may travel before touching any obstacle that overlaps it across. */
    private static double collideAxis(Direction.Axis axis, AABB box, List<AABB> obstacles, double distance) {
        final double eps = 1.0E-7;
        for (AABB o : obstacles) {
            boolean overlaps = true;
            for (Direction.Axis other : Direction.Axis.values()) {
                if (other != axis && (o.max(other) <= box.min(other) + eps || o.min(other) >= box.max(other) - eps)) {
                    overlaps = false;
                }
            }
            if (!overlaps) continue;
            if (distance > 0.0 && o.min(axis) >= box.max(axis) - eps) {
                distance = Math.min(distance, o.min(axis) - box.max(axis));
            } else if (distance < 0.0 && o.max(axis) <= box.min(axis) + eps) {
                distance = Math.max(distance, o.max(axis) - box.min(axis));
            }
        }
        return Math.abs(distance) < eps ? 0.0 : distance;
    }

    public void tick() {
        baseTick();
    }

    /** Plain physics for loose things: gravity, the move, then drag (more on the ground). */
    protected void fall(double gravity) {
        if (level.isClientSide()) return;
        if (!noGravity) setDeltaMovement(deltaMovement.add(0.0, -gravity, 0.0));
        move(MoverType.SELF, deltaMovement);
        double drag = onGround ? 0.6 * 0.98 : 0.98;
        setDeltaMovement(deltaMovement.x * drag, deltaMovement.y * 0.98, deltaMovement.z * drag);
    }

    /** Whether this side moves the entity itself: the server does, except for players (their client does). */
    public boolean isControlledByLocalInstance() {
        return !level.isClientSide();
    }

    public void baseTick() {
        // None of Minecraft's fire, lava, portal or fluid updates run here.
        xo = xOld = getX();
        yo = yOld = getY();
        zo = zOld = getZ();
        yRotO = yRot;
        xRotO = xRot;
        tickCount++;
        if (onGround) resetFallDistance();
    }

    /** Landing deals the fall's damage (every block lets it through as is); falling adds to the distance. */
    protected void checkFallDamage(double y, boolean onGround) {
        if (onGround) {
            if (fallDistance > 0.0F) causeFallDamage(fallDistance, 1.0F, damageSources().fall());
            resetFallDistance();
        } else if (y < 0.0) {
            fallDistance -= (float) y;
        }
    }

    /** Things other than living ones take no fall damage. */
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        // Nothing is passed on here, unlike Minecraft, where a vehicle hands the fall to each
        // passenger and types tagged as immune to fall damage are skipped first.
        return false;
    }

    public void resetFallDistance() {
        fallDistance = 0;
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x, dy = getY() - y, dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x, pos.y, pos.z);
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    // --- rotation and view

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public float getYHeadRot() {
        return yRot;
    }

    public void setYHeadRot(float yHeadRot) {
    }

    public float getViewYRot(float partialTick) {
        return partialTick == 1.0F ? yRot : Mth.lerp(partialTick, yRotO, yRot);
    }

    public float getViewXRot(float partialTick) {
        return partialTick == 1.0F ? xRot : Mth.lerp(partialTick, xRotO, xRot);
    }

    public Vec3 getViewVector(float partialTick) {
        return calculateViewVector(getViewXRot(partialTick), getViewYRot(partialTick));
    }

    public Vec3 getLookAngle() {
        return getViewVector(1.0F);
    }

    /** The unit look vector for a pitch and yaw in degrees (yaw 0 faces +z). */
    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        float pitch = xRot * (float) (Math.PI / 180.0);
        float yaw = -yRot * (float) (Math.PI / 180.0);
        double cosPitch = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    public final Vec3 getEyePosition() {
        return new Vec3(getX(), getEyeY(), getZ());
    }

    public final Vec3 getEyePosition(float partialTick) {
        double x = Mth.lerp(partialTick, xo, getX());
        double y = Mth.lerp(partialTick, yo, getY()) + getEyeHeight();
        double z = Mth.lerp(partialTick, zo, getZ());
        return new Vec3(x, y, z);
    }

    // --- size and pose

    public EntityDimensions getDimensions(Pose pose) {
        return type.getDimensions();
    }

    public void refreshDimensions() {
        dimensions = getDimensions(pose);
        bb = dimensions.makeBoundingBox(position);
    }

    public final AABB getBoundingBox() {
        return bb;
    }

    public final void setBoundingBox(AABB box) {
        bb = box;
    }

    public final float getBbWidth() {
        return dimensions.width();
    }

    public final float getBbHeight() {
        return dimensions.height();
    }

    public final float getEyeHeight() {
        return dimensions.eyeHeight();
    }

    public float getPickRadius() {
        return 0.0F;
    }

    public boolean isPickable() {
        return false;
    }

    public Pose getPose() {
        return pose;
    }

    public void setPose(Pose pose) {
        if (this.pose != pose) {
            this.pose = pose;
            refreshDimensions();
        }
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        shiftKeyDown = down;
    }

    public boolean isCrouching() {
        return pose == Pose.CROUCHING;
    }

    public boolean isVisuallySwimming() {
        return pose == Pose.SWIMMING;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean dampensVibrations() {
        return false;
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!silent) level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }

    // --- fluids (NeoForge's fluid types; heights are set by whoever scans the fluids around the entity)

    public void setFluidTypeHeight(FluidType fluid, double height) {
        if (height > 0) fluidHeights.put(fluid, height);
        else fluidHeights.remove(fluid);
    }

    public double getFluidTypeHeight(FluidType fluid) {
        return fluidHeights.getOrDefault(fluid, 0.0);
    }

    public boolean isInFluidType(BiPredicate<FluidType, Double> predicate) {
        for (Map.Entry<FluidType, Double> e : fluidHeights.entrySet()) {
            if (predicate.test(e.getKey(), e.getValue())) return true;
        }
        return false;
    }

    public boolean isInFluidType() {
        return !fluidHeights.isEmpty();
    }

    /** The fluid around the eyes: the first fluid whose height reaches them, else air. */
    public FluidType getEyeInFluidType() {
        for (Map.Entry<FluidType, Double> e : fluidHeights.entrySet()) {
            if (e.getValue() > getEyeHeight()) return e.getKey();
        }
        return NeoForgeMod.EMPTY_TYPE.value();
    }

    public boolean canSwimInFluidType(FluidType type) {
        // Any fluid that is not air counts here, unlike NeoForge, which asks the fluid type itself
        // through its canSwim check.
        return !type.isAir();
    }

    public boolean isInWater() {
        return isInFluidType((fluid, height) -> fluid == NeoForgeMod.WATER_TYPE.value());
    }

    public boolean isInLava() {
        return isInFluidType((fluid, height) -> fluid == NeoForgeMod.LAVA_TYPE.value());
    }

    public boolean isInLiquid() {
        return isInWater() || isInLava();
    }

    // --- life, damage, interaction

    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        hurtMarked = true;
        return false;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean isInvulnerableTo(DamageSource source) {
        // The source is ignored here, unlike Minecraft, which lets damage types tagged as
        // bypassing invulnerability and creative players through an invulnerable entity and also
        // checks fire immunity.
        return isRemoved() || invulnerable;
    }

    public boolean isAttackable() {
        return true;
    }

    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public InteractionResult interactAt(Player player, Vec3 at, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void playerTouch(Player player) {
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    @Nullable
    public RemovalReason getRemovalReason() {
        return removalReason;
    }

    public void remove(RemovalReason reason) {
        setRemoved(reason);
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void kill() {
        remove(RemovalReason.KILLED);
    }

    public void setRemoved(RemovalReason reason) {
        // Passengers leave only when the given reason destroys, unlike Minecraft, which ejects
        // them on any removal and dismounts by the stored first reason.
        if (removalReason == null) removalReason = reason;
        if (reason.shouldDestroy()) {
            stopRiding();
            ejectPassengers();
        }
    }

    // --- riding

    public boolean startRiding(Entity vehicle) {
        return startRiding(vehicle, false);
    }

    /** Mounts the vehicle (force skips the vehicle's own consent, which this stand-in always gives). */
    public boolean startRiding(Entity vehicle, boolean force) {
        if (vehicle == this || this.vehicle == vehicle || vehicle.isRemoved()) return false;
        for (Entity v = vehicle; v != null; v = v.vehicle) {
            if (v == this) return false;
        }
        stopRiding();
        setPose(Pose.STANDING);
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    /** A passenger's tick: no motion of its own, then it is set in its vehicle's seat. */
    public void rideTick() {
        setDeltaMovement(Vec3.ZERO);
        tick();
        if (vehicle != null) vehicle.positionRider(this);
    }

    /** Sets the passenger on top of this vehicle. */
    public void positionRider(Entity passenger) {
        if (passengers.contains(passenger)) passenger.setPos(getX(), getY() + getBbHeight(), getZ());
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public void ejectPassengers() {
        for (Entity p : new ArrayList<>(passengers)) p.stopRiding();
    }

    @Nullable
    public Entity getVehicle() {
        return vehicle;
    }

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public boolean isVehicle() {
        return !passengers.isEmpty();
    }

    // --- saving: hooks for subclasses

    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    /**
     * Both save hooks have empty bodies here, unlike Minecraft, where they are abstract, so each
     * subclass has to supply them.
     */
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    // --- data attachments (NeoForge): missing values come from the type's default

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        T value = (T) attachments.get(type);
        if (value == null) {
            value = type.createDefault(this);
            attachments.put(type, value);
        }
        return value;
    }

    public <T> T getData(Supplier<AttachmentType<T>> type) {
        return getData(type.get());
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T setData(AttachmentType<T> type, T value) {
        // A null value is stored as is here, unlike NeoForge, which rejects null attachment data.
        return (T) attachments.put(type, value);
    }

    @Nullable
    public <T> T setData(Supplier<AttachmentType<T>> type, T value) {
        return setData(type.get(), value);
    }

    public boolean hasData(AttachmentType<?> type) {
        return attachments.containsKey(type);
    }

    public boolean hasData(Supplier<? extends AttachmentType<?>> type) {
        return hasData(type.get());
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T removeData(AttachmentType<T> type) {
        return (T) attachments.remove(type);
    }

    @Nullable
    public <T> T removeData(Supplier<AttachmentType<T>> type) {
        return removeData(type.get());
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T getExistingDataOrNull(AttachmentType<T> type) {
        return (T) attachments.get(type);
    }

    @Nullable
    public <T> T getExistingDataOrNull(Supplier<AttachmentType<T>> type) {
        return getExistingDataOrNull(type.get());
    }

    public <T> Optional<T> getExistingData(AttachmentType<T> type) {
        return Optional.ofNullable(getExistingDataOrNull(type));
    }

    public <T> Optional<T> getExistingData(Supplier<AttachmentType<T>> type) {
        return getExistingData(type.get());
    }

    /**
     * Each reason carries only the destroy flag here, unlike Minecraft, whose reasons also say
     * whether the entity is saved, which only UNLOADED_TO_CHUNK is.
     */
    public enum RemovalReason {
        KILLED(true),
        DISCARDED(true),
        UNLOADED_TO_CHUNK(false),
        UNLOADED_WITH_PLAYER(false),
        CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) {
            this.destroy = destroy;
        }

        public boolean shouldDestroy() {
            return destroy;
        }
    }
}
