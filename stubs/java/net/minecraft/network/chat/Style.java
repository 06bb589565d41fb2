/* Stand-in for Minecraft's Style: a text colour and the bold/italic/... flags. */
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * Minecraft's Style also holds a font, an insertion and click and hover events, and keeps its
 * colour as a TextColor. This record has only an RGB integer and five flags.
 */
public record Style(Integer color, boolean bold, boolean italic, boolean underlined, boolean strikethrough, boolean obfuscated) {
    public static final Style EMPTY = new Style(null, false, false, false, false, false);

    public Integer getColor() { return color; }
    public boolean isBold() { return bold; }
    public boolean isItalic() { return italic; }
    public boolean isEmpty() { return equals(EMPTY); }

    public Style withColor(int rgb) { return new Style(rgb, bold, italic, underlined, strikethrough, obfuscated); }

    public Style withColor(ChatFormatting f) { return f.isColor() ? withColor(f.getColor()) : this; }

    public Style withBold(boolean b) { return new Style(color, b, italic, underlined, strikethrough, obfuscated); }

    public Style withItalic(boolean b) { return new Style(color, bold, b, underlined, strikethrough, obfuscated); }

    /** A colour replaces the colour, a format turns its flag on, RESET clears everything. */
    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case RESET -> EMPTY;
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            case UNDERLINE -> new Style(color, bold, italic, true, strikethrough, obfuscated);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated);
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true);
            default -> withColor(f);
        };
    }
}
