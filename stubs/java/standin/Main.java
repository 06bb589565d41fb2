/* Stand-in for the game's launcher (no counterpart class): boots the mixins, loads the mods, opens the
 * world, plays a few seconds (standing, then walking forward with a jump), reports, and stops.
 * Usage: standin.Main [seconds, default 5] */
package standin;

import java.util.Locale;

public final class Main {
    private Main() {}

    public static void main(String[] args) {
        // first of all: no game class may load before the mixins are in place
        MixinBoot.boot();
        Run.run(args.length > 0 ? Integer.parseInt(args[0]) : 5);
        System.exit(0);
    }

    /** Kept apart so that loading Main loads no game class before the mixin boot. */
    private static final class Run {
        static void run(int seconds) {
            ModLoader.load();
            Game game = Game.open();
            net.minecraft.world.phys.Vec3 start = game.player.position();
            int ticks = Math.max(seconds * 20, 40);
            game.tick(ticks / 2 - 20);
            game.walk(1, 0);
            game.jump(true);
            game.tick(1);
            game.jump(false);
            game.tick(19);
            game.walk(0, 0);
            game.tick(ticks - ticks / 2);
            MixinBoot.check();

            System.out.println("[standin] " + describe(game, start, ticks));
            game.stop();
        }

        static String describe(Game game, net.minecraft.world.phys.Vec3 start, int ticks) {
            var p = game.player;
            var c = game.localPlayer;
            return String.format(Locale.ROOT,
                    "player %s after %d ticks: server at (%.3f, %.3f, %.3f), client at (%.3f, %.3f, %.3f), moved %.2f blocks, %s, %s, health %.1f/%.1f, %s, %d tracked entities on the client%s",
                    p.getGameProfile().getName(), ticks, p.getX(), p.getY(), p.getZ(), c.getX(), c.getY(), c.getZ(),
                    Math.sqrt(Math.pow(p.getX() - start.x, 2) + Math.pow(p.getZ() - start.z, 2)),
                    p.onGround() ? "on the ground" : "in the air", p.getPose(), p.getHealth(), p.getMaxHealth(),
                    p.gameMode.getGameModeForPlayer(), game.clientLevel.entities.size() - 1,
                    game.connected() ? "" : ", disconnected: " + game.disconnectReason.getString());
        }
    }
}
