/* Stand-in for Registrate's RegistrateItemModelProvider: records each item model and its parent. */
package com.tterrag.registrate.providers;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class RegistrateItemModelProvider implements RegistrateProvider {
    private final String modid;
    private final Map<ResourceLocation, ResourceLocation> parents = new LinkedHashMap<>();

    public RegistrateItemModelProvider(String modid) {
        this.modid = modid;
    }

    public ResourceLocation modLoc(String path) {
        return ResourceLocation.fromNamespaceAndPath(modid, path);
    }

    /** Declares item/{name} as a child of {@code parent}; returns the new model's location. */
    public ResourceLocation withExistingParent(String name, ResourceLocation parent) {
        ResourceLocation loc = name.contains(":") ? ResourceLocation.parse(name) : modLoc("item/" + name);
        parents.put(loc, parent);
        return loc;
    }

    public Map<ResourceLocation, ResourceLocation> getParents() {
        return Collections.unmodifiableMap(parents);
    }
}
