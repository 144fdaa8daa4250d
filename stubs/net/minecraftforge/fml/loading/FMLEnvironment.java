// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

/**
 * Fixed here; Forge sets the dist from how the game was launched.
 */
public class FMLEnvironment {
    /** One integrated JVM: the client dist, so client code paths load too. */
    public static final Dist dist = Dist.CLIENT;
}
