package dev.dorredex.client;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.core.util.Vec3f;
import dev.dorredex.config.VVConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;

/**
 * The running pose for powered players: leans the body and swings arms and legs while running,
 * and blends toward a wall pose during wall runs. Drives the player model's part rotations.
 */
final class RunPoseLayer implements IAnimation {

    private final AbstractClientPlayer player;
    private double lastX;
    private double lastZ;
    private boolean hasLast;
    private float blend;
    private float previousBlend;
    private float phase;
    private float previousPhase;
    private int setting = 1;
    /** Blend toward the wall-run pose (wall running or climbing). */
    private float wallBlend;
    private float wallBlendNow;
    private float previousWallBlend;

    RunPoseLayer(AbstractClientPlayer player) {
        this.player = player;
    }

    public void tick() {
        double speed = 0.0;
        if (hasLast) {
            // Horizontal distance moved since the last tick, in blocks; the first tick after
            // creation reads zero.
            speed = Math.hypot(player.m_20185_() - lastX, player.m_20189_() - lastZ);
        }
        lastX = player.m_20185_();
        lastZ = player.m_20189_();
        hasLast = true;

        int running = SpeedTrails.runningSetting(player.m_19879_());
        boolean wall = SpeedTrails.onWall(player.m_19879_())
                || (player == Minecraft.m_91087_().f_91074_ && ClientForgeEvents.climbing());
        // Airborne over water (not in it): counts as running, so the pose holds while crossing water.
        BlockPos feet = player.m_20183_();
        boolean overWater = !player.m_20096_() && !player.m_5842_()
                && (player.m_9236_().m_6425_(feet).m_205070_(FluidTags.f_13131_)
                        || player.m_9236_().m_6425_(feet.m_7495_()).m_205070_(FluidTags.f_13131_));
        // Pose needs a nonzero running setting and either a wall or speed above 0.2 blocks per
        // tick on the ground or over water; riding, elytra flight and swimming always cancel it.
        boolean pose = running > 0 && (wall || (speed > 0.2 && (player.m_20096_() || overWater)))
                && !player.m_20159_() && !player.m_21255_() && !player.m_6069_();
        if (pose) {
            // Remember the last running setting while posed, so the pose keeps its strength as it
            // fades out after running stops.
            setting = running;
        }
        // wallBlend eases 30% of the remaining gap toward the wall pose each tick, then gets
        // copied into wallBlendNow so the render side can interpolate between two stored ticks.
        wallBlend += (((wall && pose) ? 1.0f : 0.0f) - wallBlend) * 0.3f;
        previousWallBlend = wallBlendNow;
        wallBlendNow = wallBlend;
        previousBlend = blend;
        blend += ((pose ? 1.0f : 0.0f) - blend) * 0.3f;
        // Snap tiny values to zero so blend eventually stops exactly, letting the phase freeze and
        // isActive turn false.
        if (blend < 0.01f) {
            blend = 0.0f;
        }
        previousPhase = phase;
        if (blend > 0.0f) {
            // Phase advances only while the pose is showing, faster at higher settings, e.g. 0.85
            // per tick at setting 1, 1.15 at setting 3.
            phase += 0.7f + 0.15f * setting;
        }
        // Wrap to keep float precision in cos(); previousPhase is moved too so the interpolation
        // between ticks does not sweep back in one frame. 300 pi is whole turns of both cos(p)
        // and cos(1.7 p), so the limbs do not jump.
        if (phase > 1000.0f) {
            phase -= (float) (300 * Math.PI);
            previousPhase = phase;
        }
        SpeedTrails.updatePhase(player.m_19879_(), phase);
    }

    public boolean isActive() {
        // Stays active while either blend frame is nonzero so the fade-out finishes, and whenever
        // a running setting is set.
        return blend > 0.0f || previousBlend > 0.0f || SpeedTrails.runningSetting(player.m_19879_()) > 0;
    }

    public void setupAnim(float tickDelta) {
    }

    public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value0) {
        if (type != TransformType.ROTATION) {
            return value0;
        }
        // Blend, phase and wall blend are interpolated by tickDelta so motion is smooth between
        // ticks.
        float b = previousBlend + (blend - previousBlend) * tickDelta;
        if (b <= 0.0f) {
            return value0;
        }
        float p = previousPhase + (phase - previousPhase) * tickDelta;
        float swing = (float) Math.cos(p);
        float wb = previousWallBlend + (wallBlendNow - previousWallBlend) * tickDelta;
        float lean = 0.25f + 0.04f * setting; // forward lean, deeper at higher settings
        float wallLean = VVConfig.WALL_LEAN.get().floatValue();
        float armSwing = 1.05f + 0.08f * setting;
        float legSwing = 0.9f + 0.06f * setting;
        float armSwingNow = (float) Math.cos(p * 1.7f); // arms swing faster than the legs
        float x = value0.getX();
        float y = value0.getY();
        float z = value0.getZ();
        switch (modelName) {
            case "body":
                // Forward lean fades as the wall pose blends in, replaced by the configured wall
                // lean.
                x += -lean * b * (1.0f - wb) + wallLean * wb;
                break;
            case "head":
                x += lean * 0.8f * b * (1.0f - wb) + 0.3f * wb;
                break;
            case "rightArm":
                // Arms and legs are lerped toward the swing target by b instead of being added, so
                // at full blend the running pose fully replaces the vanilla limb angles.
                x = lerp(x, -armSwingNow * armSwing, b);
                z = lerp(z, 0.12f, b);
                break;
            case "leftArm":
                x = lerp(x, armSwingNow * armSwing, b);
                z = lerp(z, -0.12f, b);
                break;
            case "rightLeg":
                x = lerp(x, swing * legSwing, b);
                break;
            case "leftLeg":
                x = lerp(x, -swing * legSwing, b);
                break;
            default:
                return value0;
        }
        return new Vec3f(x, y, z);
    }

    private static float lerp(float from, float to, float t) {
        return from + (to - from) * t;
    }
}
