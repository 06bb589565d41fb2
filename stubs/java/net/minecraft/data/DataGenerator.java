/* Stand-in for Minecraft's DataGenerator: the providers of one datagen run, all writing under one output folder. */
package net.minecraft.data;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class DataGenerator {
    private final PackOutput packOutput;
    private final List<DataProvider> providers = new ArrayList<>();

    public DataGenerator(Path outputFolder) {
        this.packOutput = new PackOutput(outputFolder);
    }

    public PackOutput getPackOutput() {
        return packOutput;
    }

    /** Adds the provider when run is true; returns it either way. */
    public <T extends DataProvider> T addProvider(boolean run, T provider) {
        if (run) providers.add(provider);
        return provider;
    }

    /** Runs every added provider and waits for all of them. */
    public void run() {
        CompletableFuture.allOf(providers.stream().map(p -> p.run(CachedOutput.NO_CACHE)).toArray(CompletableFuture[]::new)).join();
    }
}
