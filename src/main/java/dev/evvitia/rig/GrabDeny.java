/*
 * Decides whether an entity type may not be grabbed, using a configured list where each string
 * names either one type or a whole namespace. denied reads the current config list and reparses it
 * into a Matcher only when it differs from the list seen last time. It then asks that matcher
 * about the type's namespace and path. parse uses valid as its entry filter. The list and its
 * matcher sit together in one volatile Cached value, so a reader never pairs a list with another
 * list's matcher.
 */
package dev.evvitia.rig;

import dev.evvitia.config.EvvitiaConfig;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;

/** Config-driven list of entity types that may not be grabbed, either by exact id or by
 *  whole mod namespace. Malformed entries are ignored.
 */
public final class GrabDeny {

    /** {@code modid:id} or {@code modid:*}. */
    private static final Pattern ENTRY = Pattern.compile("[a-z0-9_.-]+:([a-z0-9_./-]+|\\*)");

    /** Placeholder for a newly added config row; it is itself a valid entry. */
    public static final String NEW_ENTRY = "modid:entity";

    /** Default deny list. */
    public static final List<String> DEFAULTS = List.of(
            "minecraft:elder_guardian",
            "born_in_chaos_v1:nightmare_stalker",
            "born_in_chaos_v1:lifestealer", "born_in_chaos_v1:lifestealer_true_form",
            "born_in_chaos_v1:supreme_bonescaller", "born_in_chaos_v1:supreme_bonescaller_stage_2",
            "born_in_chaos_v1:supreme_bonescaller_not_despawn",
            "born_in_chaos_v1:lord_pumpkinhead", "born_in_chaos_v1:lord_pumpkinhead_withouta_horse",
            "born_in_chaos_v1:lord_pumpkinhead_head",
            "born_in_chaos_v1:lord_the_headless", "born_in_chaos_v1:sir_the_headless",
            "born_in_chaos_v1:krampus", "born_in_chaos_v1:mother_spider",
            "born_in_chaos_v1:scarlet_persecutor");

    private GrabDeny() {}

    /** Whether the entry is a {@code modid:id} or {@code modid:*} string. */
    public static boolean valid(Object entry) {
        // Non-strings fail, and the whole string must match. For example, "minecraft:zombie" and
        // "minecraft:*" pass, while "Minecraft:zombie" (uppercase) and "zombie" (no colon) fail.
        return entry instanceof String s && ENTRY.matcher(s).matches();
    }

    /** A parsed deny list: exact ids and whole-mod namespaces. */
    public record Matcher(Set<String> ids, Set<String> mods) {
        public boolean denies(String namespace, String path) {
            // A namespace entry covers every path in it. Otherwise the id is rebuilt as namespace
            // + ":" + path to match entries stored as written, e.g. ("minecraft",
            // "elder_guardian") hits "minecraft:elder_guardian".
            return mods.contains(namespace) || ids.contains(namespace + ":" + path);
        }
    }

    /** The raw config list the matcher was built from, so a changed list is noticed and
     *  reparsed while an unchanged one is reused. */
    private record Cached(List<? extends String> raw, Matcher matcher) {}
    /**
     * Starts empty, so the first call with any non-empty list parses it, and an empty config list
     * keeps denying nothing.
     */
    private static volatile Cached cached = new Cached(List.of(), new Matcher(Set.of(), Set.of()));

    /** Whether entities of this type may not be grabbed. */
    public static boolean denied(ResourceLocation type) {
        List<? extends String> raw = EvvitiaConfig.value(EvvitiaConfig.GRAB_DENIED);
        Cached c = cached;
        // The reference test skips the element-by-element equals when config hands back the same
        // list object. Two threads may both parse, but each stores a complete pair, so either
        // write is consistent.
        if (c.raw != raw && !c.raw.equals(raw)) cached = c = new Cached(raw, parse(raw));
        // Uses the local c rather than rereading cached, so the matcher is the one paired with the
        // list just compared.
        return c.matcher.denies(type.getNamespace(), type.getPath());
    }

    /** Entries that do not parse are dropped rather than guessed at. */
    public static Matcher parse(List<? extends String> entries) {
        Set<String> ids = new HashSet<>();
        Set<String> mods = new HashSet<>();
        for (String e : entries) {
            if (!valid(e)) continue;
            // The pattern allows "*" only as the entire path, so an entry ending ":*" is always a
            // namespace entry. For example, "somemod:*" becomes "somemod".
            if (e.endsWith(":*")) mods.add(e.substring(0, e.length() - 2));
            else ids.add(e);
        }
        // Duplicate entries collapse in the sets, and the copies leave the matcher's sets
        // unmodifiable.
        return new Matcher(Set.copyOf(ids), Set.copyOf(mods));
    }
}
