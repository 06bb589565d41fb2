/* Stand-in game (no counterpart class; it stands for the integrated server and the client running
 * together): one world on a flat floor, one player joined in-process, both sides ticked in the game's
 * order with NeoForge's events, and the player's actions as calls. */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.ryanhcode.sable.companion.SableCompanion;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.IItemDecorator;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.LocalConnection;

public final class Game {
    /** The floor's blocks are at this height; the player stands on it at FLOOR_Y + 1. */
    public static final int FLOOR_Y = 63;
    /** The floor spans -FLOOR_RADIUS..FLOOR_RADIUS in x and z. */
    public static final int FLOOR_RADIUS = 24;
    public static final GameProfile PROFILE =
            new GameProfile(UUID.nameUUIDFromBytes("standin:player".getBytes(StandardCharsets.UTF_8)), "Player");

    public final MinecraftServer server;
    /** The server's overworld, where the player joins and respawns. */
    public final ServerLevel level;
    /** The server's second dimension (minecraft:the_nether), with the same floor. */
    public final ServerLevel nether;
    public final Minecraft minecraft;
    /** The client's level of the player's dimension: its own entity objects, mirrored from the server; a new
     *  one on each join and change of dimension. */
    public ClientLevel clientLevel;
    /** The player on the server; the same object after a reconnect (as if loaded from its save) or a change
     *  of dimension, a new one after a respawn. */
    public ServerPlayer player;
    /** The player on the client (Minecraft.getInstance().player); a new one on each join, respawn and change
     *  of dimension. */
    public LocalPlayer localPlayer;
    /** Why the server last dropped the player, or null. */
    @Nullable public Component disconnectReason;

    private final Link link = new Link(this);
    private final Hands hands = new Hands(this);
    private boolean connected;
    private boolean stopped;
    private boolean frames = true;
    @Nullable private GuiGraphics gui;

    private static Game current;

    /**
     * Loads the mods (if not yet), starts a server on a flat floor and joins the player at its middle; a game
     * still open is stopped first. The mixins must be booted before this class loads (Main and the tests do).
     */
    public static synchronized Game open() {
        if (current != null) current.stop();
        current = new Game(ModLoader.load());
        return current;
    }

    private Game(ModLoader loader) {
        server = new MinecraftServer(DataPack.get().registryAccess());
        loader.serverStarting();
        level = new ServerLevel(server);
        nether = new ServerLevel(server, Level.NETHER);
        minecraft = Minecraft.getInstance();
        // a fresh client's view: first person, the HUD shown
        minecraft.options.setCameraType(CameraType.FIRST_PERSON);
        minecraft.options.hideGui = false;
        minecraft.setCameraEntity(null);
        floor(level);
        floor(nether);
        player = new ServerPlayer(server, level, PROFILE);
        player.moveTo(0.5, FLOOR_Y + 1, 0.5, 0.0F, 0.0F);
        join();
    }

    private static void floor(Level level) {
        BlockState stone = Blocks.STONE.defaultBlockState();
        for (int x = -FLOOR_RADIUS; x <= FLOOR_RADIUS; x++) {
            for (int z = -FLOOR_RADIUS; z <= FLOOR_RADIUS; z++) level.setBlock(new BlockPos(x, FLOOR_Y, z), stone, 3);
        }
    }

    // --- the connection

    private void join() {
        new ServerGamePacketListenerImpl(server, player);
        disconnectReason = null;
        server.getPlayerList().getPlayers().add(player);
        if (!player.level().entities.contains(player)) player.level().addFreshEntity(player);
        DataPack.get().giveCurioSlots(player);
        DataPack.get().track(player);

        minecraft.setScreen(null);
        minecraft.level = clientLevel = new ClientLevel(minecraft, server.registryAccess(), player.level().dimension());
        makeLocalPlayer();
        LocalConnection.tracking = link::tracks;
        connected = true;

        player.onUpdateAbilities();
        link.join();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(localPlayer));
    }

    /** The client's player object for the server's player, where that is, in the client's level. */
    void makeLocalPlayer() {
        localPlayer = new LocalPlayer(minecraft, clientLevel, player.getGameProfile());
        localPlayer.input = new GameInput(minecraft.options, localPlayer);
        localPlayer.setId(player.getId());
        localPlayer.moveTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
        clientLevel.addFreshEntity(localPlayer);
        DataPack.get().giveCurioSlots(localPlayer);
        minecraft.player = localPlayer;
        LocalConnection.connect(player, localPlayer);
    }

    /** The client leaves, then the server drops the player. */
    private void leave() {
        if (!connected) return;
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(localPlayer));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        DataPack.get().untrack(player);
        server.getPlayerList().getPlayers().remove(player);
        player.level().entities.remove(player);
        link.leave();
        hands.reset();
        clientLevel.entities.remove(localPlayer);
        LocalConnection.disconnect();
        minecraft.player = null;
        minecraft.level = null;
        minecraft.hitResult = null;
        KeyMapping.releaseAll();
        connected = false;
    }

    /** Logs out and joins again: the server keeps the player (its position, items and data). */
    public void reconnect() {
        leave();
        join();
    }

    /**
     * Sends an entity through a portal into another level at pos: NeoForge's travel event (canceled: it stays);
     * it lets its riders off and moves over (the same object; the game makes a copy of things other than
     * players); for a player, NeoForge's changed-dimension event, and its client gets a new level and player.
     */
    public boolean changeDimension(Entity e, ServerLevel to, Vec3 pos) {
        ServerLevel from = (ServerLevel) e.level();
        if (from == to || e.isRemoved()) return false;
        if (NeoForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(e, to.dimension())).isCanceled()) return false;
        e.ejectPassengers();
        e.stopRiding();
        from.entities.remove(e);
        e.setLevel(to);
        e.moveTo(pos.x, pos.y, pos.z, e.getYRot(), e.getXRot());
        to.addFreshEntity(e);
        if (e instanceof ServerPlayer p) {
            p.connection.teleport(pos.x, pos.y, pos.z, p.getYRot(), p.getXRot());
            p.onUpdateAbilities();
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(p, from.dimension(), to.dimension()));
        }
        return true;
    }

    /** The /tp command in the entity's level: NeoForge's teleport event (canceled: it stays; its target may change). */
    public boolean teleport(Entity e, Vec3 pos) {
        var event = NeoForge.EVENT_BUS.post(new EntityTeleportEvent.TeleportCommand(e, pos.x, pos.y, pos.z));
        if (event.isCanceled()) return false;
        Vec3 at = event.getTarget();
        e.stopRiding();
        if (e instanceof ServerPlayer p) p.connection.teleport(at.x, at.y, at.z, p.getYRot(), p.getXRot());
        else e.teleportTo(at.x, at.y, at.z);
        return true;
    }

    /**
     * The death screen's respawn button (one tick): the dead player is dropped and a new one made at the
     * overworld's spawn, filled from the old (NeoForge's clone event), then NeoForge's respawn event; the
     * client gets a new player object.
     */
    public void respawn() {
        ServerPlayer old = player;
        if (!connected || old.getHealth() > 0.0F) return;
        old.level().entities.remove(old);
        old.setRemoved(Entity.RemovalReason.DISCARDED);
        ServerPlayer p = new ServerPlayer(server, level, old.getGameProfile());
        p.connection = old.connection;
        p.connection.player = p;
        p.restoreFrom(old, false);
        p.setId(old.getId());
        p.moveTo(0.5, FLOOR_Y + 1, 0.5, 0.0F, 0.0F);
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        players.set(players.indexOf(old), p);
        level.addFreshEntity(p);
        player = p;
        LocalConnection.connect(p, localPlayer);
        DataPack.get().giveCurioSlots(p);
        DataPack.get().retrack(old, p);
        p.onUpdateAbilities();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(p, false));
        tick();
    }

    public boolean connected() {
        return connected;
    }

    /** Stops the game: the client logs out, the server stops (its players dropped), the server configs unload. */
    public void stop() {
        if (stopped) return;
        stopped = true;
        if (current == this) current = null;
        if (connected) NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(localPlayer));
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        if (connected) {
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
            DataPack.get().untrack(player);
            server.getPlayerList().getPlayers().remove(player);
            player.level().entities.remove(player);
            link.leave();
            clientLevel.entities.remove(localPlayer);
            connected = false;
        }
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        ModLoader.get().serverStopped();
        LocalConnection.disconnect();
        minecraft.player = null;
        minecraft.level = null;
        minecraft.hitResult = null;
        KeyMapping.releaseAll();
    }

    // --- ticking

    /** One game tick: the server's, then the client's, then one frame. */
    public void tick() {
        if (stopped) throw new IllegalStateException("The game has stopped");
        serverTick();
        clientTick();
        if (frames) frame();
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    /** Whether each tick also draws a frame (players, level stage, hands, HUD: see frame()); on by default. */
    public void frames(boolean on) {
        frames = on;
    }

    private void serverTick() {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(server));
        server.tickServer(() -> false);
        for (ServerLevel l : server.getAllLevels()) {
            tickBlockEntities(l);
            SableCompanion.INSTANCE.tick(l, 0.05);
            for (Entity e : List.copyOf(l.entities)) {
                if (!(e instanceof Player) && !e.isRemoved() && !e.isPassenger()) tickServer(e, false);
            }
        }
        if (connected) link.track();
        for (ServerLevel l : server.getAllLevels()) Link.sweep(l);
        for (ServerPlayer p : List.copyOf(server.getPlayerList().getPlayers())) {
            p.connection.tick();
            if (floating(p)) {
                kick(Component.translatable("multiplayer.disconnect.flying"));
                continue;
            }
            tickPlayer(p);
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
        if (connected) link.flush();
    }

    /** An entity, then its riders (players ride in the players' tick), each set in its seat after its tick. */
    private static void tickServer(Entity e, boolean riding) {
        if (riding) e.rideTick();
        else e.tick();
        for (Entity r : e.getPassengers()) if (!(r instanceof Player)) tickServer(r, true);
    }

    /** Too long in the air, and not falling, without leave to fly: the server drops such a player. */
    private static boolean floating(ServerPlayer p) {
        return p.connection.aboveGroundTickCount() > 80 && p.getY() - p.yo >= -0.03125 && !p.getAbilities().mayfly
                && !p.isPassenger() && !p.isSleeping() && !p.isDeadOrDying() && !p.isFallFlying();
    }

    private void kick(Component reason) {
        leave();
        disconnectReason = reason;
    }

    private void clientTick() {
        if (connected) link.receive();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        minecraft.tick();
        if (connected) {
            minecraft.gameRenderer.pick(1.0F);
            if (minecraft.screen == null) hands.keys();
            clientLevel.tickTime();
            tickBlockEntities(clientLevel);
            for (Entity e : List.copyOf(clientLevel.entities)) {
                if (!e.isRemoved() && !e.isPassenger()) tickClient(e, false);
            }
            Link.sweep(clientLevel);
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** An entity, then its riders; the local player's move goes to the server, others take the server's. */
    private void tickClient(Entity e, boolean riding) {
        if (e instanceof Player p) tickPlayer(p);
        else if (riding) e.rideTick();
        else e.tick();
        if (e == localPlayer) link.sendMove();
        else link.arrive(e);
        for (Entity r : e.getPassengers()) tickClient(r, true);
    }

    private static void tickPlayer(Player p) {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(p));
        if (p.isPassenger()) p.rideTick();
        else p.tick();
        if (!p.level().isClientSide() && p.isAlive() && !p.isSpectator()) {
            // touching what lies around: items and orbs are picked up
            for (Entity e : p.level().getEntities(p, p.getBoundingBox().inflate(1.0, 0.5, 1.0))) e.playerTouch(p);
        }
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
    }

    @SuppressWarnings("unchecked")
    private static void tickBlockEntities(Level l) {
        for (BlockEntity be : List.copyOf(l.blockEntities())) {
            BlockState state = be.getBlockState();
            if (be.isRemoved() || !(state.getBlock() instanceof EntityBlock eb)) continue;
            BlockEntityTicker<BlockEntity> ticker = eb.getTicker(l, state, (BlockEntityType<BlockEntity>) be.getType());
            if (ticker != null) ticker.tick(l, be.getBlockPos(), state, be);
        }
    }

    /**
     * One frame, as the game draws it: the camera (4 blocks back when detached) turned by NeoForge's angles
     * event, the players through their renderers (culled; the camera's own entity only when detached), the
     * after-entities stage, the first-person hands, then the HUD.
     */
    private void frame() {
        DeltaTracker.Timer timer = minecraft.getTimer();
        timer.advanceTime(1.0F);
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Pre(timer));
        MultiBufferSource.BufferSource buffers = buffers();
        buffers.clearDrawn();
        gui = null;
        Entity view = minecraft.getCameraEntity();
        if (minecraft.level != null && view != null) {
            float pt = timer.getGameTimeDeltaPartialTick(true);
            Camera camera = minecraft.gameRenderer.getMainCamera();
            camera.setup(view, pt);
            CameraType type = options().getCameraType();
            if (!type.isFirstPerson()) {
                if (type.isMirrored()) camera.setRotation(camera.getYRot() + 180.0F, -camera.getXRot());
                Vector3f look = camera.getLookVector();
                camera.setPosition(camera.getPosition().subtract(look.x * 4.0, look.y * 4.0, look.z * 4.0));
            }
            var angles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(camera, pt, camera.getYRot(),
                    camera.getXRot(), 0.0F));
            camera.setRotation(angles.getYaw(), angles.getPitch());
            Matrix4f modelView = new Matrix4f().rotationZ((float) Math.toRadians(angles.getRoll()))
                    .rotate(camera.rotation().conjugate(new Quaternionf()));
            Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(options().fov().get()),
                    (float) minecraft.getWindow().getWidth() / minecraft.getWindow().getHeight(), 0.05F, 1024.0F);
            Frustum frustum = new Frustum(modelView, projection);
            Vec3 cam = camera.getPosition();
            frustum.prepare(cam.x, cam.y, cam.z);
            PoseStack bob = new PoseStack();
            minecraft.gameRenderer.bobView(bob, pt);
            projection.mul(bob.last().pose());
            renderPlayers(camera, frustum, pt, buffers);
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES,
                    new PoseStack(), projection, timer, camera, frustum));
            minecraft.gameRenderer.renderItemInHand(pt);
            gui = new GuiGraphics(minecraft, buffers);
            if (!options().hideGui) renderGui(gui, timer);
        }
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Post(timer));
    }

    @SuppressWarnings("unchecked")
    private void renderPlayers(Camera camera, Frustum frustum, float pt, MultiBufferSource.BufferSource buffers) {
        var skins = ModLoader.get().clientEvent(EntityRenderersEvent.AddLayers.class);
        Vec3 cam = camera.getPosition();
        for (AbstractClientPlayer p : clientLevel.players()) {
            if (p.isRemoved() || p == camera.getEntity() && options().getCameraType().isFirstPerson()) continue;
            var renderer = (EntityRenderer<AbstractClientPlayer>) skins.getSkin(p.getSkin().model());
            if (!renderer.shouldRender(p, frustum, cam.x, cam.y, cam.z)) continue;
            Vec3 at = p.getPosition(pt).subtract(cam);
            PoseStack ps = new PoseStack();
            ps.translate(at.x, at.y, at.z);
            renderer.render(p, p.getViewYRot(pt), pt, ps, buffers, LevelRenderer.getLightColor(clientLevel, p.blockPosition()));
        }
        buffers.endBatch();
    }

    /** The HUD layers in their order; of the game's own, the stand-in draws the hotbar's items and their decorations. */
    private void renderGui(GuiGraphics g, DeltaTracker timer) {
        for (RegisterGuiLayersEvent.Entry e : ModLoader.get().clientEvent(RegisterGuiLayersEvent.class).getLayers()) {
            if (e.layer() != null) e.layer().render(g, timer);
            else if (e.id().equals(VanillaGuiLayers.HOTBAR) && !localPlayer.isSpectator()) {
                var decorations = ModLoader.get().clientEvent(RegisterItemDecorationsEvent.class);
                for (int i = 0; i < 9; i++) {
                    ItemStack stack = localPlayer.getInventory().getItem(i);
                    int x = g.guiWidth() / 2 - 88 + i * 20, y = g.guiHeight() - 19;
                    g.renderItem(stack, x, y);
                    if (stack.isEmpty()) continue;
                    for (IItemDecorator d : decorations.getDecorators(stack.getItem())) d.render(g, minecraft.font, stack, x, y);
                }
            }
        }
        g.flush();
    }

    /** The client's main buffer source: what the last frame drew into it (kept by render type). */
    public MultiBufferSource.BufferSource buffers() {
        return minecraft.renderBuffers().bufferSource();
    }

    /** What the last frame's HUD drew, or null if no frame has been drawn in a level. */
    @Nullable
    public GuiGraphics gui() {
        return gui;
    }

    // --- the player's actions

    public Options options() {
        return minecraft.options;
    }

    /** The key goes down, as the keyboard or mouse sends it: held, and one click queued. */
    public void press(KeyMapping key) {
        if (key.isUnbound()) {
            key.setDown(true);
            return;
        }
        InputConstants.Key k = key.getKey();
        KeyMapping.click(k);
        KeyMapping.set(k, true);
    }

    public void release(KeyMapping key) {
        if (key.isUnbound()) key.setDown(false);
        else KeyMapping.set(key.getKey(), false);
    }

    /** Press, one tick, release. */
    public void tap(KeyMapping key) {
        press(key);
        tick();
        release(key);
    }

    public void jump(boolean down) {
        hold(options().keyJump, down);
    }

    public void sneak(boolean down) {
        hold(options().keyShift, down);
    }

    /** Holds the movement keys: forward > 0 forward, < 0 back; strafe > 0 left, < 0 right; 0 lets go. */
    public void walk(int forward, int strafe) {
        hold(options().keyUp, forward > 0);
        hold(options().keyDown, forward < 0);
        hold(options().keyLeft, strafe > 0);
        hold(options().keyRight, strafe < 0);
    }

    private void hold(KeyMapping key, boolean down) {
        if (down) {
            if (!key.isDown()) press(key);
        } else {
            release(key);
        }
    }

    /** Turns the client's player (yaw, pitch in degrees), as the mouse does. */
    public void look(float yRot, float xRot) {
        LocalPlayer p = localPlayer;
        p.setYRot(yRot);
        p.setXRot(Mth.clamp(xRot, -90.0F, 90.0F));
        p.setYHeadRot(yRot);
    }

    /** Turns the client's player's eyes toward a point. */
    public void lookAt(Vec3 target) {
        Vec3 d = target.subtract(localPlayer.getEyePosition());
        double flat = Math.sqrt(d.x * d.x + d.z * d.z);
        look((float) Math.toDegrees(Math.atan2(-d.x, d.z)), (float) -Math.toDegrees(Math.atan2(d.y, flat)));
    }

    /** A click of the use key (one tick): what it leads to in the game, on both sides. */
    public void use() {
        tap(options().keyUse);
    }

    /** A click of the attack key (one tick): hit the entity, start digging the block, or swing at air. */
    public void attack() {
        tap(options().keyAttack);
    }

    /** Holds the attack key for n ticks: the block under the crosshair is dug (and broken if it gives in time). */
    public void mine(int ticks) {
        press(options().keyAttack);
        tick(ticks);
        release(options().keyAttack);
    }

    /** Turns the mouse wheel: NeoForge's scroll event first, then (if not canceled) the hotbar slot moves. */
    public void scroll(double delta) {
        var event = NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(0.0, delta, 427.0, 240.0));
        if (event.isCanceled() || minecraft.screen != null || delta == 0.0) return;
        var inv = localPlayer.getInventory();
        inv.selected = Math.floorMod(inv.selected - (int) Math.signum(delta), 9);
    }

    /** What the crosshair is on, as of the last client tick. */
    @Nullable
    public HitResult target() {
        return minecraft.hitResult;
    }

    /** Adds a new creature or thing to the player's server level at a position; the client's copy appears at once. */
    public <T extends Entity> T spawn(EntityType<T> type, Vec3 pos) {
        ServerLevel level = player.serverLevel();
        T e = type.create(level);
        if (e == null) throw new IllegalArgumentException("Cannot make an entity of " + EntityType.getKey(type));
        e.moveTo(pos.x, pos.y, pos.z, 0.0F, 0.0F);
        if (e instanceof LivingEntity living) living.yBodyRot = 0.0F;
        level.addFreshEntity(e);
        if (connected) {
            link.track();
            link.receive();
        }
        return e;
    }

    /** The client's copy of a server entity (the local player for the player), or null if it has none. */
    @Nullable
    public Entity onClient(Entity serverEntity) {
        return clientLevel.getEntity(serverEntity.getId());
    }

    /** The server's entity behind a client copy. */
    @Nullable
    public Entity onServer(Entity clientEntity) {
        return player.level().getEntity(clientEntity.getId());
    }
}
