/* Stand-in for Catnip's CatnipServices: the platform helper that knows which side is running. */
package net.createmod.catnip.platform;

import java.util.function.Supplier;

import net.neoforged.fml.loading.FMLEnvironment;

public class CatnipServices {
    public static final PlatformHelper PLATFORM = new PlatformHelper();

    public static class PlatformHelper {
        /** Runs the runnable only on a physical client; the outer supplier keeps client classes unloaded elsewhere. */
        public void executeOnClientOnly(Supplier<Runnable> toRun) {
            if (FMLEnvironment.dist.isClient()) toRun.get().run();
        }
    }
}
