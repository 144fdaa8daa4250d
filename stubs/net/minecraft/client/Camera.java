// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Eye position and facing of the viewer; set from an entity each frame. */
public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    private float yRot, xRot;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f left = new Vector3f(1, 0, 0), up = new Vector3f(0, 1, 0);

    /** At the entity's eyes, or (detached, third person) 4 blocks behind them along the look. */
    public void setup(Entity entity, boolean detached) {
        position = entity.m_146892_();
        // Always exactly 4 blocks back, while Minecraft's camera comes closer when blocks are in
        // the way.
        if (detached) position = position.m_82546_(entity.m_20154_().m_82490_(4));
        yRot = entity.m_146908_();
        xRot = entity.m_146909_();
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yRot), -(float) Math.toRadians(xRot), 0);
        rotation.transform(left.set(-1, 0, 0));
        rotation.transform(up.set(0, 1, 0));
    }

    public Vec3 m_90583_() { return position; }

    public float yaw() { return yRot; }

    public float pitch() { return xRot; }

    public Quaternionf rotation() { return rotation; }

    public Vector3f m_252775_() { return left; }

    public Vector3f m_253028_() { return up; }
}
