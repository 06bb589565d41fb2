/* Stand-in for Minecraft's DataProvider: one generator of data files. */
package net.minecraft.data;

import java.util.concurrent.CompletableFuture;

public interface DataProvider {
    CompletableFuture<?> run(CachedOutput output);

    String getName();

    /** Writes the JSON, pretty-printed, to the path. */
    static java.util.concurrent.CompletableFuture<?> saveStable(CachedOutput output, com.google.gson.JsonElement json, java.nio.file.Path path) {
        try {
            String text = new com.google.gson.GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(json) + "\n";
            output.writeIfNeeded(path, text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return java.util.concurrent.CompletableFuture.completedFuture(null);
        } catch (java.io.IOException e) {
            return java.util.concurrent.CompletableFuture.failedFuture(e);
        }
    }
}
