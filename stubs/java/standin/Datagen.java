/* Stand-in for NeoForge's data run: loads the mods, posts GatherDataEvent on each mod's bus with a PackOutput at the
 * output folder, and runs every provider the mods (and their registrates) added.
 * Usage: standin.Datagen [output folder, default src/generated/resources] [--mod id ...] [--server|--client] */
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public final class Datagen {
    private Datagen() {}

    public static void main(String[] args) {
        MixinBoot.boot();
        Path out = Paths.get("src/generated/resources");
        List<String> modIds = new ArrayList<>();
        boolean server = true;
        boolean client = true;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--mod" -> modIds.add(args[++i]);
                case "--server" -> client = false;
                case "--client" -> server = false;
                default -> out = Paths.get(args[i]);
            }
        }
        write(out.toAbsolutePath(), modIds, server, client);
    }

    private static void write(Path out, List<String> modIds, boolean server, boolean client) {
        ModLoader loader = ModLoader.load();
        if (modIds.isEmpty()) loader.mods().forEach(m -> modIds.add(m.id()));
        Path cache = out.resolve(".cache/standin-datagen.txt");
        try {
            // what the last run wrote goes first, so files no provider writes any more do not linger
            if (Files.exists(cache)) for (String f : Files.readAllLines(cache)) Files.deleteIfExists(out.resolve(f));
            Run.gather(loader, out, modIds, server, client);
            List<String> written = new ArrayList<>();
            try (Stream<Path> files = Files.walk(out)) {
                files.filter(Files::isRegularFile).filter(f -> !f.startsWith(out.resolve(".cache")))
                        .forEach(f -> written.add(out.relativize(f).toString().replace('\\', '/')));
            }
            written.sort(null);
            Files.createDirectories(cache.getParent());
            Files.write(cache, written);
            System.out.println("[standin] datagen wrote " + written.size() + " files of " + modIds + " to " + out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Kept apart so that loading Datagen loads no game class before the mixin boot. */
    private static final class Run {
        static void gather(ModLoader loader, Path out, List<String> modIds, boolean server, boolean client) {
            net.minecraft.data.DataGenerator generator = new net.minecraft.data.DataGenerator(out);
            java.util.concurrent.CompletableFuture<net.minecraft.core.HolderLookup.Provider> lookup =
                    java.util.concurrent.CompletableFuture.completedFuture(DataPack.get().registryAccess());
            net.neoforged.neoforge.data.event.GatherDataEvent event =
                    new net.neoforged.neoforge.data.event.GatherDataEvent(generator, lookup, server, client);
            for (String id : modIds) loader.container(id).getEventBus().post(event);
            generator.run();
        }
    }
}
