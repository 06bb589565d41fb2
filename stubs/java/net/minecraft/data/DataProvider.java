/* Stand-in for Minecraft's DataProvider: one generator of data files. */
package net.minecraft.data;

import java.util.concurrent.CompletableFuture;

public interface DataProvider {
    CompletableFuture<?> run(CachedOutput output);

    String getName();

    /** Writes the JSON, pretty-printed, with every object's keys sorted ("type" first) so reruns write the same bytes. */
    static java.util.concurrent.CompletableFuture<?> saveStable(CachedOutput output, com.google.gson.JsonElement json, java.nio.file.Path path) {
        try {
            String text = new com.google.gson.GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(sorted(json)) + "\n";
            // Writes on the calling thread, returning a finished future that fails on IOException;
            // Minecraft's version writes on a background executor and logs write failures.
            output.writeIfNeeded(path, text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return java.util.concurrent.CompletableFuture.completedFuture(null);
        } catch (java.io.IOException e) {
            return java.util.concurrent.CompletableFuture.failedFuture(e);
        }
    }

    private static com.google.gson.JsonElement sorted(com.google.gson.JsonElement json) {
        if (json.isJsonArray()) {
            com.google.gson.JsonArray out = new com.google.gson.JsonArray();
            json.getAsJsonArray().forEach(e -> out.add(sorted(e)));
            return out;
        }
        if (!json.isJsonObject()) return json;
        com.google.gson.JsonObject out = new com.google.gson.JsonObject();
        json.getAsJsonObject().keySet().stream()
                .sorted(java.util.Comparator.comparing((String k) -> !k.equals("type")).thenComparing(k -> k))
                .forEach(k -> out.add(k, sorted(json.getAsJsonObject().get(k))));
        return out;
    }
}
