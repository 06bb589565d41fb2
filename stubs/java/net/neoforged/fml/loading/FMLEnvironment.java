/* Stand-in for FML's FMLEnvironment: the physical side the game runs as. */
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    /** Set by the loader at start; the in-process game runs as a client with its own server. */
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}
