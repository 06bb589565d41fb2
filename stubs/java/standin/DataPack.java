/* Stand-in for the game's data pack loading: reads data/<namespace>/<kind>/**.json from every class path root for
 * the kinds the mod ships (enchantment, damage_type, tags, advancement, curios/entities), fills the data-driven
 * registries, binds tags to holders, and keeps each player's advancement progress. */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.neoforged.fml.ModList;
import top.theillusivec4.curios.api.CuriosApi;

public final class DataPack {
    private static DataPack instance;

    private final MappedRegistry<DamageType> damageTypes = new MappedRegistry<>(Registries.DAMAGE_TYPE);
    private final RegistryAccess access = new Access();
    /** data/<ns>/<kind>/<path>.json, by kind, then by id, in class path order. */
    private final Map<String, Map<ResourceLocation, List<JsonObject>>> files = new TreeMap<>();
    private final Map<TagKey<?>, Set<ResourceLocation>> tags = new LinkedHashMap<>();
    private final Map<ResourceLocation, AdvancementHolder> advancements = new LinkedHashMap<>();
    private final Map<ResourceLocation, List<List<String>>> requirements = new LinkedHashMap<>();
    private final Map<ResourceLocation, Set<String>> curioSlots = new LinkedHashMap<>();
    private final Map<String, Integer> curioSlotSizes = new LinkedHashMap<>();
    /**
     * Progress is held in memory only and goes with the player, while the game saves each player's
     * advancements with the world.
     */
    private final Map<ServerPlayer, Progress> progress = new WeakHashMap<>();
    private final List<String> errors = new ArrayList<>();

    private DataPack() {}

    /** Reads the data once; later calls hand back the same pack. */
    public static synchronized DataPack load() {
        if (instance == null) {
            DataPack pack = new DataPack();
            pack.read();
            instance = pack;
        }
        return instance;
    }

    public static synchronized DataPack get() {
        if (instance == null) throw new IllegalStateException("The data packs are not loaded yet");
        return instance;
    }

    /** The registries a level sees: the built-in ones and the data-driven ones this pack filled. */
    public RegistryAccess registryAccess() {
        return access;
    }

    public List<String> errors() {
        return List.copyOf(errors);
    }

    public String summary() {
        return Enchantments.REGISTRY.size() + " enchantments, " + damageTypes.size() + " damage types, " + tags.size()
                + " tags, " + advancements.size() + " advancements, " + curioSlots.size() + " curio entity types"
                + (errors.isEmpty() ? "" : ", " + errors.size() + " data errors");
    }

    private void read() {
        collect();
        DamageTypes.bootstrap((key, type) -> damageTypes.register(key, type));
        // Only message_id and exhaustion are read, and a missing exhaustion gives 0. The game's
        // codec requires both scaling and exhaustion and also reads effects and
        // death_message_type; all of these but exhaustion are ignored here.
        each("damage_type", (id, json) -> damageTypes.register(ResourceKey.create(Registries.DAMAGE_TYPE, id),
                new DamageType(json.get("message_id").getAsString(), json.has("exhaustion") ? json.get("exhaustion").getAsFloat() : 0f)));
        each("enchantment", (id, json) -> Enchantments.REGISTRY.register(ResourceKey.create(Registries.ENCHANTMENT, id), enchantment(json)));
        readTags();
        each("advancement", this::advancement);
        dropOrphans();
        each("curios/slots", (id, json) -> curioSlotSizes.put(id.getPath(), json.has("size") ? json.get("size").getAsInt() : 1));
        each("curios/entities", (id, json) -> {
            List<String> slots = new ArrayList<>();
            json.getAsJsonArray("slots").forEach(s -> slots.add(s.getAsString()));
            for (JsonElement e : json.getAsJsonArray("entities")) {
                ResourceLocation type = ResourceLocation.parse(e.getAsString());
                Set<String> set = curioSlots.computeIfAbsent(type, t -> new LinkedHashSet<>());
                if (json.has("replace") && json.get("replace").getAsBoolean()) set.clear();
                set.addAll(slots);
            }
        });
        for (String error : errors) System.err.println("[standin] data: " + error);
    }

    // ---- files ----

    private void collect() {
        try {
            // Every class path root with a data folder counts as a pack, in class loader order.
            // Unlike the game, there is no pack list or priority setting, and a later root's copy
            // of a file simply overrides an earlier one.
            Enumeration<URL> roots = DataPack.class.getClassLoader().getResources("data");
            Set<URL> seen = new HashSet<>();
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (!seen.add(url)) continue;
                if (url.getProtocol().equals("jar")) {
                    try (JarFile jar = new JarFile(Paths.get(((JarURLConnection) url.openConnection()).getJarFileURL().toURI()).toFile())) {
                        for (JarEntry e : (Iterable<JarEntry>) jar.stream()::iterator) {
                            if (e.getName().startsWith("data/") && e.getName().endsWith(".json")) {
                                try (InputStream in = jar.getInputStream(e)) {
                                    add(e.getName().substring(5), in);
                                }
                            }
                        }
                    }
                } else {
                    Path dir = Paths.get(url.toURI());
                    try (Stream<Path> walk = Files.walk(dir)) {
                        for (Path p : (Iterable<Path>) walk.filter(f -> f.toString().endsWith(".json")).sorted()::iterator) {
                            try (InputStream in = Files.newInputStream(p)) {
                                add(dir.relativize(p).toString().replace('\\', '/'), in);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** rel is <ns>/<kind>/<path>.json; tags and curios kinds take two folders (tags/item, curios/entities). */
    private void add(String rel, InputStream in) {
        String[] parts = rel.substring(0, rel.length() - 5).split("/");
        if (parts.length < 3) return;
        int kindParts = parts[1].equals("tags") || parts[1].equals("curios") ? 2 : 1;
        if (parts.length < 2 + kindParts) return;
        String kind = String.join("/", List.of(parts).subList(1, 1 + kindParts));
        String path = String.join("/", List.of(parts).subList(1 + kindParts, parts.length));
        JsonObject json;
        try {
            json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            errors.add("data/" + rel + ": " + e.getMessage());
            return;
        }
        files.computeIfAbsent(kind, k -> new LinkedHashMap<>())
                .computeIfAbsent(ResourceLocation.fromNamespaceAndPath(parts[0], path), k -> new ArrayList<>()).add(json);
    }

    private interface Reader {
        void read(ResourceLocation id, JsonObject json);
    }

    /** Each file of the kind (the last root's copy wins), its errors kept instead of failing the load. */
    private void each(String kind, Reader reader) {
        for (var e : files.getOrDefault(kind, Map.of()).entrySet()) {
            List<JsonObject> copies = e.getValue();
            try {
                reader.read(e.getKey(), copies.get(copies.size() - 1));
            } catch (RuntimeException ex) {
                // In the game, a broken enchantment or damage type file stops the registry load;
                // here it is only listed in errors and the rest loads.
                errors.add(kind + " " + e.getKey() + ": " + ex.getMessage());
            }
        }
    }

    // ---- enchantments ----

    private static Enchantment enchantment(JsonObject json) {
        // Only description, supported_items and max_level are read. Weight, costs, slots,
        // exclusive_set and effects are ignored, and the enchantment gets no effect components.
        // The game also accepts a single item id or a list of ids for supported_items, not only a
        // tag.
        String items = json.get("supported_items").getAsString();
        if (!items.startsWith("#")) throw new IllegalArgumentException("supported_items must be a tag here: " + items);
        TagKey<Item> supported = TagKey.create(Registries.ITEM, ResourceLocation.parse(items.substring(1)));
        return new Enchantment(component(json.get("description")), supported, json.get("max_level").getAsInt(), DataComponentMap.EMPTY);
    }

    private static Component component(JsonElement json) {
        // Only a plain string, a translate key or a text field is read. The game's text format
        // also allows arrays, extra parts, translation arguments and styles; here an array fails
        // and the others are dropped.
        if (json.isJsonPrimitive()) return Component.literal(json.getAsString());
        JsonObject o = json.getAsJsonObject();
        return o.has("translate") ? Component.translatable(o.get("translate").getAsString()) : Component.literal(o.get("text").getAsString());
    }

    // ---- tags ----

    private void readTags() {
        Map<TagKey<?>, List<JsonElement>> raw = new LinkedHashMap<>();
        for (var kind : files.entrySet()) {
            if (!kind.getKey().startsWith("tags/")) continue;
            var registryKey = ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace(kind.getKey().substring(5)));
            for (var e : kind.getValue().entrySet()) {
                List<JsonElement> values = raw.computeIfAbsent(TagKey.create(registryKey, e.getKey()), k -> new ArrayList<>());
                for (JsonObject copy : e.getValue()) {
                    if (copy.has("replace") && copy.get("replace").getAsBoolean()) values.clear();
                    copy.getAsJsonArray("values").forEach(values::add);
                }
            }
        }
        for (TagKey<?> tag : raw.keySet()) {
            try {
                tags.put(tag, resolve(tag, raw, new HashSet<>()));
            } catch (RuntimeException e) {
                errors.add("tag " + tag.registry().location() + " #" + tag.location() + ": " + e.getMessage());
            }
        }
        Set<ResourceKey<? extends Registry<?>>> registries = new LinkedHashSet<>();
        for (TagKey<?> tag : tags.keySet()) registries.add(tag.registry());
        for (var key : registries) access.registry(key).ifPresent(this::bindTags);
    }

    /** The ids of a tag's entries, nested tags expanded; a missing required entry fails the tag. */
    private Set<ResourceLocation> resolve(TagKey<?> tag, Map<TagKey<?>, List<JsonElement>> raw, Set<TagKey<?>> visiting) {
        if (!visiting.add(tag)) throw new IllegalStateException("tag cycle at #" + tag.location());
        Registry<?> registry = access.registry(tag.registry()).orElseThrow(() -> new IllegalStateException("unknown registry " + tag.registry().location()));
        Set<ResourceLocation> out = new LinkedHashSet<>();
        for (JsonElement v : raw.get(tag)) {
            boolean required = !v.isJsonObject() || !v.getAsJsonObject().has("required") || v.getAsJsonObject().get("required").getAsBoolean();
            String id = v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString();
            if (id.startsWith("#")) {
                TagKey<?> inner = TagKey.create(tag.registry(), ResourceLocation.parse(id.substring(1)));
                if (raw.containsKey(inner)) out.addAll(resolve(inner, raw, visiting));
                else if (required) throw new IllegalStateException("missing tag " + id);
            } else {
                ResourceLocation entry = ResourceLocation.parse(id);
                if (registry.containsKey(entry)) out.add(entry);
                else if (required) throw new IllegalStateException("missing entry " + id);
            }
        }
        visiting.remove(tag);
        return out;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private <T> void bindTags(Registry<T> registry) {
        for (Holder.Reference<T> holder : (Iterable<Holder.Reference<T>>) registry.holders()::iterator) {
            List<TagKey<T>> in = new ArrayList<>();
            for (var e : tags.entrySet()) {
                if (e.getKey().isFor((ResourceKey) registry.key()) && e.getValue().contains(holder.key().location())) in.add((TagKey<T>) e.getKey());
            }
            holder.bindTags(in);
        }
    }

    /** The ids in a loaded tag (empty for a tag no data names). */
    public Set<ResourceLocation> tag(TagKey<?> tag) {
        return Set.copyOf(tags.getOrDefault(tag, Set.of()));
    }

    // ---- advancements ----

    private void advancement(ResourceLocation id, JsonObject json) {
        Map<String, Criterion<?>> criteria = new LinkedHashMap<>();
        for (var e : json.getAsJsonObject("criteria").entrySet()) {
            JsonObject c = e.getValue().getAsJsonObject();
            ResourceLocation triggerId = ResourceLocation.parse(c.get("trigger").getAsString());
            CriterionTrigger<?> trigger = BuiltInRegistries.TRIGGER_TYPES.get(triggerId);
            if (trigger == null) throw new IllegalArgumentException("criterion " + e.getKey() + ": unknown trigger " + triggerId);
            JsonObject conditions = c.has("conditions") ? c.getAsJsonObject("conditions") : new JsonObject();
            criteria.put(e.getKey(), criterion(trigger, conditions, e.getKey()));
        }
        List<List<String>> reqs = new ArrayList<>();
        if (json.has("requirements")) {
            for (JsonElement any : json.getAsJsonArray("requirements")) {
                List<String> or = new ArrayList<>();
                any.getAsJsonArray().forEach(n -> or.add(n.getAsString()));
                reqs.add(or);
            }
        } else {
            for (String name : criteria.keySet()) reqs.add(List.of(name));
        }
        Optional<ResourceLocation> parent = json.has("parent") ? Optional.of(ResourceLocation.parse(json.get("parent").getAsString())) : Optional.empty();
        // Only parent, criteria and requirements are taken from the file; display, rewards and the
        // telemetry flag are not read.
        advancements.put(id, new AdvancementHolder(id, new Advancement(parent, Map.copyOf(criteria))));
        requirements.put(id, List.copyOf(reqs));
    }

    private static <T extends CriterionTriggerInstance> Criterion<T> criterion(CriterionTrigger<T> trigger, JsonObject conditions, String name) {
        T instance = trigger.codec().parse(conditions).getOrThrow(msg -> new IllegalArgumentException("criterion " + name + ": " + msg));
        return new Criterion<>(trigger, instance);
    }

    /** As the game does, an advancement whose parent did not load is left out too. */
    private void dropOrphans() {
        boolean changed = true;
        while (changed) {
            changed = false;
            for (var it = advancements.values().iterator(); it.hasNext(); ) {
                AdvancementHolder a = it.next();
                Optional<ResourceLocation> parent = a.value().parent();
                if (parent.isPresent() && !advancements.containsKey(parent.get())) {
                    errors.add("advancement " + a.id() + ": parent " + parent.get() + " is not loaded");
                    it.remove();
                    requirements.remove(a.id());
                    changed = true;
                }
            }
        }
    }

    public Map<ResourceLocation, AdvancementHolder> advancements() {
        return java.util.Collections.unmodifiableMap(advancements);
    }

    /** The player's progress, listening on the triggers of every advancement not yet made (the game starts it on join). */
    public synchronized Progress track(ServerPlayer player) {
        return progress.computeIfAbsent(player, Progress::new);
    }

    /** A respawned player takes the old one's progress over, as the game hands it on. */
    public synchronized void retrack(ServerPlayer old, ServerPlayer now) {
        Progress p = progress.remove(old);
        if (p == null) {
            track(now);
            return;
        }
        p.stop();
        p.player = now;
        p.listenAll();
        progress.put(now, p);
    }

    /** Stops listening for the player (on logout). */
    public synchronized void untrack(ServerPlayer player) {
        Progress p = progress.remove(player);
        if (p != null) p.stop();
    }

    /** One player's advancement progress: the criteria met, and the advancements made. */
    public final class Progress {
        private ServerPlayer player;
        private final Map<ResourceLocation, Set<String>> met = new LinkedHashMap<>();
        private final Set<ResourceLocation> done = new LinkedHashSet<>();
        private final Map<ResourceLocation, List<Runnable>> unlisten = new LinkedHashMap<>();

        private Progress(ServerPlayer player) {
            this.player = player;
            listenAll();
        }

        private void listenAll() {
            for (AdvancementHolder a : advancements.values()) {
                if (done.contains(a.id())) continue;
                for (var c : a.value().criteria().entrySet()) listen(a.id(), c.getKey(), c.getValue());
            }
        }

        private <T extends CriterionTriggerInstance> void listen(ResourceLocation id, String name, Criterion<T> criterion) {
            CriterionTrigger.Listener<T> listener = new CriterionTrigger.Listener<>(criterion.triggerInstance(), () -> award(id, name));
            criterion.trigger().addPlayerListener(player, listener);
            unlisten.computeIfAbsent(id, k -> new ArrayList<>()).add(() -> criterion.trigger().removePlayerListener(player, listener));
        }

        /** Meets one criterion; the advancement is made once every requirement has a met criterion. */
        public void award(ResourceLocation id, String criterion) {
            if (done.contains(id) || !advancements.containsKey(id)) return;
            Set<String> names = met.computeIfAbsent(id, k -> new LinkedHashSet<>());
            names.add(criterion);
            if (requirements.get(id).stream().allMatch(any -> any.stream().anyMatch(names::contains))) {
                // Making an advancement here only marks it done and drops its listeners, while the
                // game also grants its rewards and may announce it.
                done.add(id);
                unlisten.getOrDefault(id, List.of()).forEach(Runnable::run);
                unlisten.remove(id);
            }
        }

        public boolean isDone(ResourceLocation id) {
            return done.contains(id);
        }

        public Set<ResourceLocation> done() {
            return java.util.Collections.unmodifiableSet(done);
        }

        public Set<String> criteriaMet(ResourceLocation id) {
            return java.util.Collections.unmodifiableSet(met.getOrDefault(id, Set.of()));
        }

        private void stop() {
            unlisten.values().forEach(l -> l.forEach(Runnable::run));
            unlisten.clear();
        }
    }

    // ---- curios ----

    /** The curio slots data gives this kind of entity. */
    public Set<String> curioSlots(ResourceLocation entityType) {
        return Set.copyOf(curioSlots.getOrDefault(entityType, Set.of()));
    }

    /** Gives the entity the curio slots of its type, when Curios is present (the game calls it as the entity joins). */
    public void giveCurioSlots(LivingEntity entity) {
        if (!ModList.get().isLoaded("curios")) return;
        ResourceLocation type = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        for (String slot : curioSlots.getOrDefault(type, Set.of())) {
            CuriosApi.addSlot(entity, slot, curioSlotSizes.getOrDefault(slot, 1));
        }
    }

    // ---- registry access ----

    private final class Access implements RegistryAccess {
        @Override
        @SuppressWarnings("unchecked")
        public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
            if (key.equals(Registries.ENCHANTMENT)) return Optional.of((Registry<E>) (Registry<?>) Enchantments.REGISTRY);
            if (key.equals(Registries.DAMAGE_TYPE)) return Optional.of((Registry<E>) (Registry<?>) damageTypes);
            // Only enchantments and damage types come from data here. Any other key gives whatever
            // the built-in registry of registries holds, whereas the game's registry access also
            // holds its other data-driven registries.
            return Optional.ofNullable((Registry<E>) BuiltInRegistries.REGISTRY.get(key.location()));
        }
    }
}
