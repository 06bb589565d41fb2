/*
 * Names the rig events and routes each one through fire to the rig advancement criterion and to
 * one replaceable listener. init hooks the game event bus: spider deaths fire spider_kill, and
 * logout or server stop drops hang timers. hanging decides whether a pose counts as a hang.
 * hangTick, fed once per tick, times it and fires hang every whole second.
 */
package dev.evvitia.rig;

import dev.evvitia.registry.EvvitiaTriggers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Spider;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/**
 * Named rig events, fired as advancement criteria and to a listener.
 */
public final class RigEvents {
	private RigEvents() {}

	public static final String HANG = "hang";
	public static final String SPIDER_KILL = "spider_kill";
	public static final String GRAB_BLAZE = "grab_blaze";
	public static final String SHIP_GRAB = "ship_grab";
	public static final String THROW = "throw";
	public static final String IMPACT = "impact";
	public static final String THROW_DISTANCE = "throw_distance";

	/** Per player: the tick the current hang started and the last tick spent hanging. */
	private static final Map<UUID, long[]> HANGING = new HashMap<>();

	/** A fired event: the same triple {@link RigEventTrigger} filters on. */
	public record Fired(ServerPlayer player, String event, double number) {}

	/** Receives every fired event. */
	private static Consumer<Fired> listener = e -> {};

	public static void init() {
		// spider_kill: a spider killed by a player whose rig isn't stowed
		NeoForge.EVENT_BUS.addListener((LivingDeathEvent e) -> {
			if (!(e.getEntity() instanceof Spider)) return;
			Entity source = e.getSource().getEntity();
			// Counts only when the entity behind the damage source is a server player whose rig is
			// not stowed.
			if (source instanceof ServerPlayer p && RigServer.state(p) != RigState.STOWED) {
				fire(p, SPIDER_KILL, 1);
			}
		});
		// logging out ends a hang
		NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent e) -> HANGING.remove(e.getEntity().getUUID()));
		// hang timers are cleared when the server stops
		NeoForge.EVENT_BUS.addListener((ServerStoppedEvent e) -> HANGING.clear());
	}

	/** Replaces the listener that receives every fired event. */
	public static void listen(Consumer<Fired> l) {
		listener = l;
	}

	/** Fires a named event to its advancement criterion and the listener. */
	public static void fire(ServerPlayer player, String event, double number) {
		EvvitiaTriggers.RIG_EVENT.get().trigger(player, event, number);
		listener.accept(new Fired(player, event, number));
	}

	/**
	 * Hanging: at least two grips, every one at or above the body and one of
	 * them a ceiling underside (face DOWN).
	 */
	public static boolean hanging(double bodyY, List<Grip> grips) {
		if (grips.size() < 2) return false;
		boolean ceiling = false;
		for (Grip g : grips) {
			// One grip below the body ends the check at once; if every grip is at or above it, at
			// least one must be on a DOWN face.
			if (g.point().y < bodyY) return false;
			if (g.face() == Direction.DOWN) ceiling = true;
		}
		return ceiling;
	}

	/**
	 * The hang timer: a missed tick restarts the count; the event fires once
	 * per full second of hanging, with the seconds so far.
	 */
	static void hangTick(ServerPlayer player, boolean hanging) {
		if (!hanging) {
			HANGING.remove(player.getUUID());
			return;
		}
		long now = player.level().getGameTime();
		long[] h = HANGING.get(player.getUUID());
		// A missing entry or a gap since the last tick restarts the hang at now. A second call in
		// the same tick also restarts it, because h[1] already equals now, so each player must be
		// ticked once per tick.
		if (h == null || h[1] != now - 1) {
			HANGING.put(player.getUUID(), h = new long[]{now, now});
		}
		h[1] = now;
		long ticks = now - h[0];
		// A hang starting at tick 100 has ticks 0 then and fires nothing; tick 120 fires 1.0 and
		// tick 140 fires 2.0.
		if (ticks > 0 && ticks % 20 == 0) fire(player, HANG, ticks / 20.0);
	}

}
