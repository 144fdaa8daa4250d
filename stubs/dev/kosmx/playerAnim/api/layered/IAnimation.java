// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;

public interface IAnimation {
    default void tick() { }

    boolean isActive();

    void setupAnim(float tickDelta);

    Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value0);
}
