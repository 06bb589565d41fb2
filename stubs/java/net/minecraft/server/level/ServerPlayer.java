/* Stand-in for Minecraft's ServerPlayer: the server's player, with its server, connection and game mode. */
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundPlayerAbilitiesPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.Stat;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.LocalConnection;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    public ServerGamePacketListenerImpl connection;
    private final Map<Stat<?>, Integer> stats = new HashMap<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, BlockPos.ZERO, 0.0F, profile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
    }

    /** After its tick the player's synced attributes go to its own client, as the game's attribute update does. */
    @Override
    public void tick() {
        super.tick();
        if (LocalConnection.serverPlayer != this || LocalConnection.clientPlayer == null) return;
        for (Holder<Attribute> a : java.util.List.of(Attributes.BLOCK_INTERACTION_RANGE,
                Attributes.ENTITY_INTERACTION_RANGE, Attributes.MOVEMENT_SPEED)) {
            AttributeInstance mine = getAttribute(a), theirs = LocalConnection.clientPlayer.getAttribute(a);
            theirs.setBaseValue(mine.getBaseValue());
            theirs.removeModifiers();
            for (AttributeModifier m : mine.getModifiers()) theirs.addTransientModifier(m);
        }
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }

    @Override
    public boolean isCreative() {
        return gameMode.getGameModeForPlayer() == GameType.CREATIVE;
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        sendSystemMessage(message, actionBar);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        if (connection != null) connection.send(new ClientboundSystemChatPacket(message, overlay));
    }

    @Override
    public void onUpdateAbilities() {
        if (connection != null) connection.send(new ClientboundPlayerAbilitiesPacket(getAbilities()));
    }

    @Override
    public void awardStat(Stat<?> stat, int amount) {
        stats.merge(stat, amount, Integer::sum);
    }

    public int getStat(Stat<?> stat) {
        return stats.getOrDefault(stat, 0);
    }

    /** The fall check of a move the client sent: landing deals the fall's damage. */
    public void doCheckFallDamage(double dx, double dy, double dz, boolean onGround) {
        super.checkFallDamage(dy, onGround);
    }

    /** The server player's own moves count no fall: its client's moves do, through doCheckFallDamage. */
    @Override
    protected void checkFallDamage(double y, boolean onGround) {
    }

    /**
     * Fills a player made anew (on respawn) from the old one: the inventory only if kept, the serialized
     * attachments (on death only those copied on death), then NeoForge's clone event.
     */
    public void restoreFrom(ServerPlayer that, boolean keepEverything) {
        boolean death = !keepEverything;
        if (keepEverything || level().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
            for (int i = 0; i < that.getInventory().getContainerSize(); i++) getInventory().setItem(i, that.getInventory().getItem(i));
            getInventory().selected = that.getInventory().selected;
            experienceLevel = that.experienceLevel;
            totalExperience = that.totalExperience;
            experienceProgress = that.experienceProgress;
        }
        that.attachments.forEach((type, value) -> {
            if (type.codec() != null && (type.copyOnDeath() || !death)) attachments.put(type, value);
        });
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(this, that, death));
    }

    /** PvP follows the server setting. */
    @Override
    public boolean canHarmPlayer(Player other) {
        return server.isPvpAllowed() && super.canHarmPlayer(other);
    }
}
