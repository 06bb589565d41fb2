/* Stand-in game (no counterpart class): the in-process connection of one player. It carries what the
 * game's packets carry, each way: the server's entities and their equipment, blocks, inventory, Sable's
 * ships and corrections to the client (handled at the start of the next client tick), and the client's
 * moves to the server. */
package standin;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerAbilitiesPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

final class Link {
    /** What the game's entity data packets carry besides the position. */
    private record State(Vec3 motion, float yRot, float xRot, float yHeadRot, float health, Pose pose,
                         boolean onGround, boolean noGravity, int vehicle) {
        static State of(Entity e) {
            return new State(e.getDeltaMovement(), e.getYRot(), e.getXRot(), e.getYHeadRot(),
                    e instanceof LivingEntity l ? l.getHealth() : 0f, e.getPose(), e.onGround(), e.isNoGravity(),
                    e.getVehicle() == null ? -1 : e.getVehicle().getId());
        }
    }

    private final Game game;
    /** Client-side handlers of what the server sent, run at the start of the next client tick. */
    private final List<Runnable> toClient = new ArrayList<>();
    /** The server entities the player tracks, each with the ServerEntity sending its moves. */
    private final Map<Entity, ServerEntity> tracked = new LinkedHashMap<>();
    /** Per tracked living entity, the equipment last sent (the game's equipment packet). */
    private final Map<Entity, Map<EquipmentSlot, ItemStack>> gearSent = new HashMap<>();
    /** Per entity id, the position the client decodes the next move from. */
    private final Map<Integer, Vec3> clientBase = new HashMap<>();
    /** Per entity id, the position received, taken on after the entity's next client tick. */
    private final Map<Integer, Vec3> pending = new HashMap<>();
    private int sentRead;
    private int broadcastRead;
    private int blockUpdateRead;
    /** What the server last took from the client's moves, to tell its own corrections apart. */
    private Vec3 received;
    private float healthSent = Float.NaN;
    private int vehicleSent = -1;
    // what the client last reported beside its moves
    private boolean shiftSent;
    private boolean flyingSent;
    private int selectedSent;
    /** The server player and level the client last heard of; when either changes, the client respawns. */
    private ServerPlayer sentPlayer;
    private Level sentLevel;
    /** After a respawn into a new client level: every block and slot is sent again. */
    private boolean resend;

    Link(Game game) {
        this.game = game;
    }

    /** Whether the player tracks (receives updates about) the entity. */
    boolean tracks(ServerPlayer player, Entity entity) {
        return player == game.player && (entity == player || tracked.containsKey(entity));
    }

    /** The joining player: everything already in the world is sent. */
    void join() {
        sentRead = 0;
        sentPlayer = game.player;
        sentLevel = game.player.level();
        broadcastRead = level().getChunkSource().broadcasts.size();
        blockUpdateRead = level().blockUpdates.size();
        received = game.player.position();
        healthSent = Float.NaN;
        vehicleSent = -1;
        tracked.clear();
        clientBase.clear();
        pending.clear();
        shiftSent = false;
        flyingSent = game.localPlayer.getAbilities().flying;
        // the carried item slot the server has, as the login sends it
        selectedSent = game.localPlayer.getInventory().selected = game.player.getInventory().selected;
        track();
        flush();
        receive();
    }

    private ServerLevel level() {
        return game.player.serverLevel();
    }

    void leave() {
        for (Entity e : tracked.keySet()) {
            Entity c = game.clientLevel.getEntity(e.getId());
            if (c != null) game.clientLevel.entities.remove(c);
        }
        tracked.clear();
        toClient.clear();
    }

    // --- server side, in the level tick: the entity tracker

    /** Starts and stops tracking, and sends each tracked entity's move since last tick, and the level's ships. */
    void track() {
        ServerPlayer player = game.player;
        if (player != sentPlayer || player.level() != sentLevel) respawn();
        List<ServerSubLevel> ships = SableCompanion.INSTANCE.sent(level());
        toClient.add(() -> SableCompanion.INSTANCE.receive(game.clientLevel, ships));
        for (Entity e : List.copyOf(level().entities)) {
            if (e == player || e.isRemoved() || tracked.containsKey(e)) continue;
            startTracking(e);
        }
        for (Iterator<Map.Entry<Entity, ServerEntity>> it = tracked.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Entity, ServerEntity> t = it.next();
            Entity e = t.getKey();
            int id = e.getId();
            if (e.isRemoved() || e.level() != level()) {
                it.remove();
                gearSent.remove(e);
                Entity.RemovalReason reason = e.isRemoved() ? e.getRemovalReason() : Entity.RemovalReason.DISCARDED;
                toClient.add(() -> {
                    Entity c = game.clientLevel.getEntity(id);
                    if (c != null) c.setRemoved(reason);
                    clientBase.remove(id);
                    pending.remove(id);
                });
                continue;
            }
            ServerEntity se = t.getValue();
            se.sendChanges();
            List<Vec3> deltas = List.copyOf(se.sentDeltas);
            se.sentDeltas.clear();
            State state = State.of(e);
            e.hurtMarked = false;
            ItemStack item = e instanceof ItemEntity ie ? ie.getItem().copy() : null;
            Map<EquipmentSlot, ItemStack> gear = gearChanged(e);
            toClient.add(() -> {
                Entity c = game.clientLevel.getEntity(id);
                if (c == null) return;
                if (c instanceof LivingEntity l) gear.forEach(l::setItemSlot);
                for (Vec3 d : deltas) {
                    Vec3 at = clientBase.getOrDefault(id, c.position()).add(d);
                    clientBase.put(id, at);
                    pending.put(id, at);
                }
                apply(c, state);
                if (item != null && c instanceof ItemEntity ci) ci.setItem(item);
            });
        }
    }

    private void startTracking(Entity e) {
        tracked.put(e, new ServerEntity(level(), e));
        if (e instanceof LivingEntity living) DataPack.get().giveCurioSlots(living);
        int id = e.getId();
        UUID uuid = e.getUUID();
        Vec3 pos = e.position();
        State state = State.of(e);
        ItemStack item = e instanceof ItemEntity ie ? ie.getItem().copy() : null;
        gearSent.remove(e);
        Map<EquipmentSlot, ItemStack> gear = gearChanged(e);
        toClient.add(() -> {
            Entity copy = e instanceof Player p ? new RemotePlayer(game.clientLevel, p.getGameProfile())
                    : e.getType().create(game.clientLevel);
            if (copy == null) return;
            copy.setId(id);
            copy.setUUID(uuid);
            if (copy instanceof ItemEntity ci) ci.setItem(item);
            copy.moveTo(pos.x, pos.y, pos.z, state.yRot(), state.xRot());
            clientBase.put(id, pos);
            game.clientLevel.addFreshEntity(copy);
            if (copy instanceof LivingEntity living) {
                DataPack.get().giveCurioSlots(living);
                gear.forEach(living::setItemSlot);
            }
            apply(copy, state);
        });
        NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(game.player, e));
    }

    /** A living entity's equipment slots changed since they were last sent, as copies; marked sent. */
    private Map<EquipmentSlot, ItemStack> gearChanged(Entity e) {
        Map<EquipmentSlot, ItemStack> changed = new EnumMap<>(EquipmentSlot.class);
        if (!(e instanceof LivingEntity l)) return changed;
        Map<EquipmentSlot, ItemStack> sent = gearSent.computeIfAbsent(e, k -> new EnumMap<>(EquipmentSlot.class));
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = l.getItemBySlot(slot);
            if (same(now, sent.getOrDefault(slot, ItemStack.EMPTY))) continue;
            sent.put(slot, now.copy());
            changed.put(slot, now.copy());
        }
        return changed;
    }

    /**
     * The player was made anew or changed dimension (the game's respawn packet): the client drops its player
     * object for a new one, in a new level if the dimension changed, where everything is sent again.
     */
    private void respawn() {
        boolean newLevel = game.player.level() != sentLevel;
        sentPlayer = game.player;
        sentLevel = game.player.level();
        if (newLevel) {
            tracked.clear();
            clientBase.clear();
            pending.clear();
            broadcastRead = level().getChunkSource().broadcasts.size();
            blockUpdateRead = level().blockUpdates.size();
        }
        resend = true;
        healthSent = Float.NaN;
        vehicleSent = -1;
        received = game.player.position();
        var dimension = sentLevel.dimension();
        toClient.add(() -> {
            LocalPlayer old = game.localPlayer;
            old.setRemoved(Entity.RemovalReason.DISCARDED);
            if (newLevel) {
                game.minecraft.level = game.clientLevel = new ClientLevel(game.minecraft, game.server.registryAccess(), dimension);
            }
            game.makeLocalPlayer();
            selectedSent = game.localPlayer.getInventory().selected = game.player.getInventory().selected;
            game.minecraft.setCameraEntity(null);
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.Clone(old, game.localPlayer));
        });
    }

    /** Takes on what the entity data packets carried. */
    private void apply(Entity c, State s) {
        c.setDeltaMovement(s.motion());
        c.setYRot(s.yRot());
        c.setXRot(s.xRot());
        c.setYHeadRot(s.yHeadRot());
        c.setOnGround(s.onGround());
        c.setNoGravity(s.noGravity());
        c.setPose(s.pose());
        if (c instanceof LivingEntity l) l.setHealth(s.health());
        ride(c, s.vehicle());
    }

    private void ride(Entity c, int vehicle) {
        Entity v = vehicle < 0 ? null : game.clientLevel.getEntity(vehicle);
        if (v == null) {
            if (c.isPassenger()) c.stopRiding();
        } else if (c.getVehicle() != v) {
            c.startRiding(v, true);
        }
    }

    // --- server side, after the server tick: what the server sent this tick

    void flush() {
        ServerPlayer player = game.player;
        List<Packet<?>> sent = player.connection.sent;
        for (; sentRead < sent.size(); sentRead++) {
            Packet<?> packet = sent.get(sentRead);
            toClient.add(() -> handle(packet));
        }
        ServerChunkCache chunks = level().getChunkSource();
        for (; broadcastRead < chunks.broadcasts.size(); broadcastRead++) {
            ServerChunkCache.Broadcast b = chunks.broadcasts.get(broadcastRead);
            if (tracks(player, b.entity())) toClient.add(() -> handle(b.packet()));
        }
        sendBlocks();
        sendBlockEntities();
        sendInventory();
        sendPlayer();
        resend = false;
    }

    /** Every block that differs on the client is sent (the game sends each block change). */
    private void sendBlocks() {
        Map<BlockPos, BlockState> server = level().blockMap();
        Map<BlockPos, BlockState> client = resend ? Map.of() : game.clientLevel.blockMap();
        List<BlockPos> changed = new ArrayList<>();
        for (Map.Entry<BlockPos, BlockState> e : server.entrySet()) {
            if (!e.getValue().equals(client.get(e.getKey()))) changed.add(e.getKey());
        }
        for (BlockPos pos : client.keySet()) if (!server.containsKey(pos)) changed.add(pos);
        for (BlockPos pos : changed) {
            ClientboundBlockUpdatePacket packet = new ClientboundBlockUpdatePacket(level(), pos);
            toClient.add(() -> handle(packet));
            sendBlockEntity(pos);
        }
    }

    /** Block entities the server marked for update send their update data. */
    private void sendBlockEntities() {
        List<BlockPos> updates = level().blockUpdates;
        for (; blockUpdateRead < updates.size(); blockUpdateRead++) sendBlockEntity(updates.get(blockUpdateRead));
    }

    private void sendBlockEntity(BlockPos pos) {
        BlockEntity be = level().getBlockEntity(pos);
        if (be == null) return;
        var tag = be.getUpdateTag(level().registryAccess());
        toClient.add(() -> {
            BlockEntity c = game.clientLevel.getBlockEntity(pos);
            if (c != null) c.loadWithComponents(tag, game.clientLevel.registryAccess());
        });
    }

    /** Slots the client does not hold as the server does are sent (the menu's slot updates). */
    private void sendInventory() {
        Inventory server = game.player.getInventory();
        Inventory client = game.localPlayer.getInventory();
        for (int i = 0; i < server.getContainerSize(); i++) {
            ItemStack s = server.getItem(i);
            if (!resend && same(s, client.getItem(i))) continue;
            int slot = i;
            ItemStack copy = s.copy();
            toClient.add(() -> game.localPlayer.getInventory().setItem(slot, copy));
        }
    }

    static boolean same(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && ItemStack.isSameItemSameComponents(a, b);
    }

    /** The player's health, riding, knockback and the server's corrections of the position. */
    private void sendPlayer() {
        ServerPlayer player = game.player;
        if (player.getHealth() != healthSent) {
            float health = healthSent = player.getHealth();
            toClient.add(() -> game.localPlayer.setHealth(health));
        }
        int vehicle = player.getVehicle() == null ? -1 : player.getVehicle().getId();
        if (vehicle != vehicleSent) {
            vehicleSent = vehicle;
            toClient.add(() -> ride(game.localPlayer, vehicle));
        }
        if (player.hurtMarked) {
            player.hurtMarked = false;
            Vec3 motion = player.getDeltaMovement();
            toClient.add(() -> game.localPlayer.setDeltaMovement(motion));
        }
        Vec3 pos = player.position();
        if (player.isPassenger()) {
            received = pos; // the vehicle carries the player on both sides
        } else if (received == null || pos.distanceToSqr(received) > 1.0E-10) {
            // a teleport: the client is put where the server has the player
            received = pos;
            toClient.add(() -> {
                LocalPlayer c = game.localPlayer;
                c.moveTo(pos.x, pos.y, pos.z, c.getYRot(), c.getXRot());
                c.setDeltaMovement(Vec3.ZERO);
            });
        }
    }

    /** The client's handling of a vanilla packet. */
    private void handle(Packet<?> packet) {
        LocalPlayer local = game.localPlayer;
        ClientLevel level = game.clientLevel;
        if (packet instanceof ClientboundSystemChatPacket chat) {
            local.displayClientMessage(chat.content(), chat.overlay());
        } else if (packet instanceof ClientboundPlayerAbilitiesPacket p) {
            Abilities a = local.getAbilities();
            a.invulnerable = p.isInvulnerable();
            a.flying = flyingSent = p.isFlying();
            a.mayfly = p.canFly();
            a.instabuild = p.canInstabuild();
            a.setFlyingSpeed(p.getFlyingSpeed());
            a.setWalkingSpeed(p.getWalkingSpeed());
        } else if (packet instanceof ClientboundBlockUpdatePacket p) {
            level.setBlock(p.getPos(), p.getBlockState(), 19);
        } else if (packet instanceof ClientboundTeleportEntityPacket p) {
            Entity c = level.getEntity(p.getId());
            clientBase.put(p.getId(), p.getPosition());
            if (c == null || c.isControlledByLocalInstance()) return;
            pending.put(p.getId(), p.getPosition());
            c.setYRot(p.getyRot());
            c.setXRot(p.getxRot());
        }
    }

    // --- client side

    /** Handles everything the server sent since the last client tick. */
    void receive() {
        List<Runnable> batch = new ArrayList<>(toClient);
        toClient.clear();
        batch.forEach(Runnable::run);
    }

    /** After a client entity's tick: it takes on the position the server sent, if any. */
    void arrive(Entity c) {
        Vec3 at = pending.remove(c.getId());
        if (at != null && !c.isControlledByLocalInstance()) c.setPos(at.x, at.y, at.z);
    }

    /** The local player's move packet and its other per-tick reports, handled by the server at once. */
    void sendMove() {
        LocalPlayer c = game.localPlayer;
        ServerPlayer s = game.player;
        if (s.isRemoved()) return;
        if (!s.isPassenger()) {
            // the server counts the fall from the moves it is sent; a rider's position is its vehicle's
            double dx = c.getX() - s.getX(), dy = c.getY() - s.getY(), dz = c.getZ() - s.getZ();
            s.move(MoverType.PLAYER, new Vec3(dx, dy, dz));
            s.setPos(c.getX(), c.getY(), c.getZ());
            s.doCheckFallDamage(dx, dy, dz, c.onGround());
            if (s.getAbilities().flying) s.resetFallDistance();
            received = s.position();
        }
        s.setYRot(c.getYRot());
        s.setXRot(c.getXRot());
        s.setYHeadRot(c.getYHeadRot());
        s.setOnGround(c.onGround());
        s.horizontalCollision = c.horizontalCollision;
        s.verticalCollision = c.verticalCollision;
        // the player command, carried item and abilities packets: sent when the client's value changes
        if (c.isShiftKeyDown() != shiftSent) s.setShiftKeyDown(shiftSent = c.isShiftKeyDown());
        if (c.getInventory().selected != selectedSent) s.getInventory().selected = selectedSent = c.getInventory().selected;
        if (c.getAbilities().flying != flyingSent) {
            flyingSent = c.getAbilities().flying;
            if (s.getAbilities().mayfly) s.getAbilities().flying = flyingSent;
        }
    }

    /** Drops entities removed from a level out of its list, as the level's entity manager does. */
    static void sweep(Level level) {
        level.entities.removeIf(Entity::isRemoved);
    }
}
