// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package software.bernie.geckolib.core.animatable.instance;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

/** Per-animatable animation state; the stand-in plays no animations, so it holds none. */
public class AnimatableInstanceCache {
    /**
     * The animatable is ignored here; GeckoLib's cache keeps it.
     */
    public AnimatableInstanceCache(GeoAnimatable animatable) { }
}
