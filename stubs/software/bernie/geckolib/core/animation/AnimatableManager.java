// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package software.bernie.geckolib.core.animation;

public class AnimatableManager {
    /**
     * GeckoLib's registrar has add() for controllers; this one is empty.
     */
    public static final class ControllerRegistrar { }
}
