/* Stand-in for Minecraft's StringUtil, written from the mod's calls. */
package net.minecraft.util;

public class StringUtil {
    private StringUtil() {}

    /** Ticks at the given tick rate as m:ss, or h:mm:ss from an hour on. */
    public static String formatTickDuration(int ticks, float tickRate) {
        int secs = Mth.floor(ticks / tickRate);
        int h = secs / 3600, m = secs / 60 % 60, s = secs % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%d:%02d", m, s);
    }
}
