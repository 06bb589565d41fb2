/* Stand-in for Catnip's FontHelper: text styling with a two-colour palette and _highlight_ markup. */
package net.createmod.catnip.lang;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class FontHelper {
    /** Plain text in {@code primary}, _marked_ text in {@code highlight}. */
    public record Palette(ChatFormatting primary, ChatFormatting highlight) {
        public static final Palette STANDARD_CREATE = new Palette(ChatFormatting.GRAY, ChatFormatting.GOLD);
        public static final Palette GRAY = new Palette(ChatFormatting.DARK_GRAY, ChatFormatting.GRAY);
    }

    /** Styles {@code text}, switching between primary and highlight at each underscore. */
    public static MutableComponent styled(String text, Palette palette) {
        MutableComponent out = Component.empty();
        String[] parts = text.split("_", -1);
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].isEmpty()) continue;
            out.append(Component.literal(parts[i]).withStyle(i % 2 == 0 ? palette.primary() : palette.highlight()));
        }
        return out;
    }
}
