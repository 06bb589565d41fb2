/* Stand-in for FML's ModList: the mods the loader has loaded, by id. */
package net.neoforged.fml;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class ModList {
    /** The stand-in game's own mods, all present unless named in -Dstandin.without=a,b. */
    public static final List<String> BUILT_IN = List.of("minecraft", "neoforge", "create", "curios", "sable", "bettercombat");

    private static final ModList INSTANCE = new ModList();

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private ModList() {
        List<String> without = Arrays.asList(System.getProperty("standin.without", "").split("\\s*,\\s*"));
        for (String id : BUILT_IN) if (!without.contains(id)) add(new ModContainer(id));
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    /** Called by the loader for each mod it loads. */
    public void add(ModContainer container) {
        mods.put(container.getModId(), container);
    }
}
