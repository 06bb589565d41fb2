/* Stand-in for the mod loader's mixin start: boots the served Mixin library with this loader's own
 * service, adds the configs named in every neoforge.mods.toml, and hands each class's bytes through
 * the mixin transformer from an agent attached at run time. Must run before any game class loads. */
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import net.bytebuddy.agent.ByteBuddyAgent;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinBoot {
    private static final Pattern CONFIG = Pattern.compile("^\\s*config\\s*=\\s*\"([^\"]+)\"");
    private static final List<Throwable> ERRORS = Collections.synchronizedList(new ArrayList<>());
    private static final List<String> CONFIGS = new ArrayList<>();
    private static IMixinTransformer transformer;

    private MixinBoot() {}

    public static synchronized void boot() {
        if (transformer != null) return;
        try {
            System.setProperty("mixin.service", MixinService.class.getName());
            MixinBootstrap.init();
            Enumeration<URL> tomls = MixinBoot.class.getClassLoader().getResources("META-INF/neoforge.mods.toml");
            while (tomls.hasMoreElements()) {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(tomls.nextElement().openStream(), StandardCharsets.UTF_8))) {
                    for (String line; (line = in.readLine()) != null; ) {
                        Matcher m = CONFIG.matcher(line);
                        if (m.find()) CONFIGS.add(m.group(1));
                    }
                }
            }
            for (String config : CONFIGS) Mixins.addConfiguration(config);
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            // the "client" mixin list applies only on a known side: the game's, as FML has it
            MixinEnvironment.getCurrentEnvironment().setSide(net.neoforged.fml.loading.FMLEnvironment.dist.isClient()
                    ? MixinEnvironment.Side.CLIENT : MixinEnvironment.Side.SERVER);
            transformer = MixinService.factory.createTransformer();
            MixinExtrasBootstrap.init();
            ByteBuddyAgent.install().addTransformer(new ClassFileTransformer() {
                @Override
                public byte[] transform(ClassLoader loader, String internal, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                    if (internal == null || redefined != null || skipped(internal)) return null;
                    String name = internal.replace('/', '.');
                    try {
                        byte[] out = transformer.transformClassBytes(name, name, bytes);
                        return out == bytes ? null : out;
                    } catch (Throwable t) {
                        // the JVM drops what a transformer throws: keep it, so the start can fail on it
                        ERRORS.add(t);
                        return null;
                    } finally {
                        MixinService.LOADED.add(name);
                    }
                }
            });
        } catch (ReflectiveOperationException | java.io.IOException e) {
            throw new IllegalStateException("mixin boot failed", e);
        }
    }

    private static boolean skipped(String internal) {
        return internal.startsWith("java/") || internal.startsWith("jdk/") || internal.startsWith("sun/")
                || internal.startsWith("org/spongepowered/") || internal.startsWith("com/llamalad7/")
                || internal.startsWith("org/objectweb/") || internal.startsWith("org/junit/")
                || internal.startsWith("net/bytebuddy/") || internal.startsWith("standin/MixinBoot");
    }

    /** The mixin configs found in the mods.toml files. */
    public static List<String> configs() {
        return List.copyOf(CONFIGS);
    }

    /** Fails when any class failed to transform: an apply error must not scroll past. */
    public static void check() {
        if (!ERRORS.isEmpty()) {
            IllegalStateException e = new IllegalStateException("mixin apply failed: " + ERRORS.get(0), ERRORS.get(0));
            ERRORS.subList(1, ERRORS.size()).forEach(e::addSuppressed);
            throw e;
        }
    }

    /** Loads every target of every mixin and checks that each mixin applied (Mixin's own audit). */
    public static void audit() {
        MixinEnvironment.getCurrentEnvironment().audit();
        check();
    }
}
