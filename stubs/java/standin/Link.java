/* Stand-in game (no counterpart class): the in-process connection of one player. It carries what the
 * game's packets carry, each way: the server's entities, blocks, inventory and corrections to the
 * client (handled at the start of the next client tick), and the client's moves to the server. */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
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
        broadcastRead = game.level.getChunkSource().broadcasts.size();
        blockUpdateRead = game.level.blockUpdates.size();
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

    void leave() {
        for (Entity e : tracked.keySet()) {
            Entity c = game.clientLevel.getEntity(e.getId());
            if (c != null) game.clientLevel.entities.remove(c);
        }
        tracked.clear();
        toClient.clear();
    }

    // --- server side, in the level tick: the entity tracker

    /** Starts and stops tracking, and sends each tracked entity's move since last tick. */
    void track() {
        ServerPlayer player = game.player;
        for (Entity e : List.copyOf(game.level.entities)) {
            if (e == player || e.isRemoved() || tracked.containsKey(e)) continue;
            startTracking(e);
        }
        for (Iterator<Map.Entry<Entity, ServerEntity>> it = tracked.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Entity, ServerEntity> t = it.next();
            Entity e = t.getKey();
            int id = e.getId();
            if (e.isRemoved() || e.level() != game.level) {
                it.remove();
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
            toClient.add(() -> {
                Entity c = game.clientLevel.getEntity(id);
                if (c == null) return;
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
        tracked.put(e, new ServerEntity(game.level, e));
        if (e instanceof LivingEntity living) DataPack.get().giveCurioSlots(living);
        int id = e.getId();
        Vec3 pos = e.position();
        State state = State.of(e);
        Entity copy = e instanceof Player p ? new RemotePlayer(game.clientLevel, p.getGameProfile())
                : e.getType().create(game.clientLevel);
        if (copy != null) {
            copy.setId(id);
            copy.setUUID(e.getUUID());
            if (e instanceof ItemEntity ie && copy instanceof ItemEntity ci) ci.setItem(ie.getItem().copy());
            toClient.add(() -> {
                copy.moveTo(pos.x, pos.y, pos.z, state.yRot(), state.xRot());
                clientBase.put(id, pos);
                game.clientLevel.addFreshEntity(copy);
                if (copy instanceof LivingEntity living) DataPack.get().giveCurioSlots(living);
                apply(copy, state);
            });
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(game.player, e));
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
        ServerChunkCache chunks = game.level.getChunkSource();
        for (; broadcastRead < chunks.broadcasts.size(); broadcastRead++) {
            ServerChunkCache.Broadcast b = chunks.broadcasts.get(broadcastRead);
            if (tracks(player, b.entity())) toClient.add(() -> handle(b.packet()));
        }
        sendBlocks();
        sendBlockEntities();
        sendInventory();
        sendPlayer();
    }

    /** Every block that differs on the client is sent (the game sends each block change). */
    private void sendBlocks() {
        Map<BlockPos, BlockState> server = game.level.blockMap();
        Map<BlockPos, BlockState> client = game.clientLevel.blockMap();
        List<BlockPos> changed = new ArrayList<>();
        for (Map.Entry<BlockPos, BlockState> e : server.entrySet()) {
            if (!e.getValue().equals(client.get(e.getKey()))) changed.add(e.getKey());
        }
        for (BlockPos pos : client.keySet()) if (!server.containsKey(pos)) changed.add(pos);
        for (BlockPos pos : changed) {
            ClientboundBlockUpdatePacket packet = new ClientboundBlockUpdatePacket(game.level, pos);
            toClient.add(() -> handle(packet));
            sendBlockEntity(pos);
        }
    }

    /** Block entities the server marked for update send their update data. */
    private void sendBlockEntities() {
        List<BlockPos> updates = game.level.blockUpdates;
        for (; blockUpdateRead < updates.size(); blockUpdateRead++) sendBlockEntity(updates.get(blockUpdateRead));
    }

    private void sendBlockEntity(BlockPos pos) {
        BlockEntity be = game.level.getBlockEntity(pos);
        if (be == null) return;
        var tag = be.getUpdateTag(game.level.registryAccess());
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
            if (same(s, client.getItem(i))) continue;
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
        if (received == null || pos.distanceToSqr(received) > 1.0E-10) {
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
        // the server counts the fall from the moves it is sent
        double dy = c.getY() - s.getY();
        if (c.onGround()) s.resetFallDistance();
        else if (dy < 0) s.fallDistance -= (float) dy;
        s.setPos(c.getX(), c.getY(), c.getZ());
        received = s.position();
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
