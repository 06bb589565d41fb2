/* Stand-in for Minecraft's ServerPlayerGameMode: a server player's game mode, which sets their abilities. */
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return gameModeForPlayer;
    }

    public boolean isCreative() {
        return gameModeForPlayer.isCreative();
    }

    public boolean isSurvival() {
        return gameModeForPlayer.isSurvival();
    }

    /** Switches the mode and sets the abilities it grants; false if it was already that mode. */
    public boolean changeGameModeForPlayer(GameType gameType) {
        if (gameType == gameModeForPlayer) return false;
        gameModeForPlayer = gameType;
        Abilities a = player.getAbilities();
        a.mayfly = gameType == GameType.CREATIVE || gameType == GameType.SPECTATOR;
        a.instabuild = gameType == GameType.CREATIVE;
        a.invulnerable = a.mayfly;
        a.flying = gameType == GameType.SPECTATOR || a.flying && a.mayfly;
        a.mayBuild = !gameType.isBlockPlacingRestricted();
        player.onUpdateAbilities();
        return true;
    }
}
