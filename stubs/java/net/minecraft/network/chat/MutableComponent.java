/* Stand-in for Minecraft's MutableComponent: a Component whose style and siblings can be changed. */
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    /** Looks a translation key up; null when there is no text for it. A lang map may be set here. */
    public static Function<String, String> language = key -> null;

    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?s|%%");

    enum Kind { LITERAL, TRANSLATABLE, KEYBIND }

    private final Kind kind;
    private final String text;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(Kind kind, String text, Object[] args) {
        this.kind = kind;
        this.text = text;
        this.args = args;
    }

    public String getKey() { return text; }
    public Object[] getArgs() { return args.clone(); }

    @Override public Style getStyle() { return style; }
    @Override public List<Component> getSiblings() { return siblings; }

    @Override
    public String getContentsString() {
        if (kind != Kind.TRANSLATABLE) return text;
        String pattern = language.apply(text);
        if (pattern == null) {
            // No lang entry: the key, then its arguments in brackets.
            if (args.length == 0) return text;
            // With no lang entry, Minecraft shows the bare key. This stub appends the arguments in
            // brackets, so "a.b" with arguments 1 and 2 reads "a.b[1, 2]".
            StringBuilder sb = new StringBuilder(text).append('[');
            for (int i = 0; i < args.length; i++) sb.append(i > 0 ? ", " : "").append(argString(args[i]));
            return sb.append(']').toString();
        }
        Matcher m = ARG.matcher(pattern);
        StringBuilder sb = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String rep;
            if (m.group().equals("%%")) rep = "%";
            else {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                rep = i >= 0 && i < args.length ? argString(args[i]) : "";
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(rep));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static String argString(Object a) {
        return a instanceof Component c ? c.getString() : String.valueOf(a);
    }

    @Override
    public MutableComponent plainCopy() { return new MutableComponent(kind, text, args.clone()); }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent withStyle(Style style) { return setStyle(style); }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting f : formats) style = style.applyFormat(f);
        return this;
    }

    public MutableComponent withColor(int rgb) { return setStyle(style.withColor(rgb)); }

    public MutableComponent append(Component c) {
        siblings.add(c);
        return this;
    }

    public MutableComponent append(String text) { return append(Component.literal(text)); }

    /**
     * Minecraft's MutableComponent gives a debug form naming its contents, siblings and style.
     * This stub returns the plain text.
     */
    @Override
    public String toString() { return getString(); }
}
