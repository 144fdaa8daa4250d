package dev.dorredex.client;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.core.util.Vec3f;

import net.minecraft.client.player.AbstractClientPlayer;

/**
 * Body pose for flying fire-form players (PlayerAnimator): while {@link FirePose} lists
 * the player, the head, arms and legs are rotated toward a flight pose, weighted by
 * the eased blend.
 */
final class FireFlyLayer implements IAnimation {
    /**
     * Entity ids are read fresh on each call, so the layer works from FirePose's state and holds
     * none of its own.
     */
    private final AbstractClientPlayer player;

    FireFlyLayer(AbstractClientPlayer player) {
        this.player = player;
    }

    @Override
    public void tick() {}

    @Override
    public boolean isActive() {
        // The layer stays active while the player is listed; FirePose's blend then eases the pose
        // in and out.
        return FirePose.has(this.player.m_19879_());
    }

    @Override
    public void setupAnim(float tickDelta) {}

    @Override
    public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value0) {
        // Only rotations are changed; positions and scales pass through untouched.
        if (type != TransformType.ROTATION) {
            return value0;
        }
        float blend = FirePose.blend(this.player.m_19879_(), tickDelta);
        // Returning the input at zero blend leaves the normal animation exactly as it was.
        if (blend <= 0.0f) {
            return value0;
        }
        float lean = FirePose.lean(this.player.m_19879_(), tickDelta);
        // arms raised overhead, with a slight sway on the age clock
        float reach = 3.015929f; // 172.8°
        // Sways by ±0.05 rad, with a period of about 42 ticks.
        float flap = (float) Math.sin((this.player.f_19797_ + tickDelta) * 0.15f) * 0.05f;
        float x = value0.getX();
        float y = value0.getY();
        float z = value0.getZ();
        switch (modelName) {
            // Head pitch is added to, not blended, so the player can still look around.
            case "head" -> x += lean * 0.85f * blend;
            case "rightArm" -> {
                x = lerp(x, -reach + flap, blend);
                z = lerp(z, 0.1f, blend);
            }
            case "leftArm" -> {
                x = lerp(x, -reach - flap, blend);
                z = lerp(z, -0.1f, blend);
            }
            // legs trail slightly apart, swaying opposite to each other
            case "rightLeg" -> {
                x = lerp(x, 0.12f - flap, blend);
                z = lerp(z, 0.04f, blend);
            }
            case "leftLeg" -> {
                x = lerp(x, 0.20f + flap, blend);
                z = lerp(z, -0.04f, blend);
            }
            // Parts not named here, such as the body, keep their animation.
            default -> {
                return value0;
            }
        }
        return new Vec3f(x, y, z);
    }

    private static float lerp(float from, float to, float t) {
        return from + (to - from) * t;
    }
}
