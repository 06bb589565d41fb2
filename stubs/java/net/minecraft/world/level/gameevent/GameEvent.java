/* Stand-in for Minecraft's GameEvent: a kind of event that vibration listeners within its radius pick up. */
package net.minecraft.world.level.gameevent;

public record GameEvent(int notificationRadius) {
    public static final GameEvent STEP = new GameEvent(16);
}
