package dev.dorredex.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side fire-form flight pose: for each listed player, an eased flight blend
 * and a forward lean angle are updated every tick from their motion, and the whole
 * model is tilted forward by that lean while rendering. The local player is dropped
 * from the form once their power is no longer PYRO; everything is cleared on logout.
 */
@Mod.EventBusSubscriber(modid = "dorredex", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class FirePose {
    /**
     * Holds client-local entity ids, so entries are only valid within the current world
     * connection.
     */
    private static final Set<Integer> FORM = new HashSet<>();
    /** id → [blend, prevBlend, pitch°, prevPitch°, airTicks]. */
    private static final Map<Integer, float[]> STATE = new HashMap<>();
    /** True while {@link #pre} pushed the lean tilt and {@link #post} owes the pop. */
    private static boolean tilted;

    /**
     * Turning the form off also drops the eased state, so the next flight starts from the ground
     * again.
     */
    public static void set(int entityId, boolean on) {
        if (on) {
            FORM.add(entityId);
        } else {
            FORM.remove(entityId);
            STATE.remove(entityId);
        }
    }

    public static void clear() {
        FORM.clear();
        STATE.clear();
    }

    public static boolean has(int entityId) {
        return FORM.contains(entityId);
    }

    /** Eased 0 (grounded) → 1 (airborne for more than six ticks). */
    public static float blend(int id, float partialTick) {
        float[] s = STATE.get(id);
        // Interpolates from the previous tick's value to the current one for smooth frames.
        return s == null ? 0.0f : Mth.m_14179_(partialTick, s[1], s[0]);
    }

    /** Eased lean angle in radians. */
    public static float lean(int id, float partialTick) {
        float[] s = STATE.get(id);
        return s == null ? 0.0f : (float) Math.toRadians(Mth.m_14179_(partialTick, s[3], s[2]));
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        // Runs only on the client side of the tick and returns at once when nobody is listed.
        if (event.phase != TickEvent.Phase.END || !event.player.m_9236_().f_46443_ || FORM.isEmpty()) {
            return;
        }
        Player p = event.player;
        if (!FORM.contains(p.m_19879_())) {
            return;
        }
        // Only the local player's power is known here; other players are removed only through set.
        if (p == Minecraft.m_91087_().f_91074_ && !ClientPowerState.power.equals("PYRO")) {
            set(p.m_19879_(), false);
            return;
        }
        // Starts at zero, so a newly listed player eases in from a grounded pose.
        float[] s = STATE.computeIfAbsent(p.m_19879_(), k -> new float[5]);
        s[1] = s[0];
        s[3] = s[2];
        // Water, riding, elytra gliding, sleeping and swimming do not count as airborne.
        boolean inAir = !p.m_20096_() && !p.m_20069_() && !p.m_20159_() && !p.m_21255_()
                && !p.m_5803_() && !p.m_6069_();
        s[4] = inAir ? s[4] + 1.0f : 0.0f;
        boolean diving = s[4] > 6.0f;
        // movement this tick, vertical counted at half weight
        double moved = Math.hypot(p.m_20185_() - p.f_19854_, p.m_20189_() - p.f_19856_)
                + Math.abs(p.m_20186_() - p.f_19855_) * 0.5;
        // At 0.30 blocks per tick or more the speed factor is full, and the pitch then follows the
        // look angle.
        float speedFactor = (float) Mth.m_14008_(moved / 0.30, 0.0, 1.0);
        // Looking level gives 90°, looking straight down gives 105° at most, and looking up is
        // floored at 8°.
        float tDive = Mth.m_14036_(90.0f + p.m_146909_(), 8.0f, 105.0f);
        float targetPitch = Mth.m_14179_(speedFactor, 10.0f, tDive);
        // Each tick, the blend closes a quarter of the gap, so it reaches about 90% after 8 ticks.
        s[0] += ((diving ? 1.0f : 0.0f) - s[0]) * 0.25f;
        // The exponential ease never reaches zero on its own, so it is snapped to zero to let the
        // early returns apply.
        if (s[0] < 0.01f) {
            s[0] = 0.0f;
        }
        s[2] += (targetPitch - s[2]) * 0.25f;
    }

    /** Tilts the player model forward along its body facing, about a point 0.9 blocks up. */
    @SubscribeEvent
    public static void pre(RenderPlayerEvent.Pre event) {
        // Reset first so that a stale flag cannot make post pop a pose it never pushed.
        tilted = false;
        Player p = event.getEntity();
        if (!FORM.contains(p.m_19879_())) {
            return;
        }
        float pt = event.getPartialTick();
        float blend = blend(p.m_19879_(), pt);
        if (blend <= 0.0f) {
            return;
        }
        // scaled by the blend so the tilt eases in and out
        float pitchDeg = (float) Math.toDegrees(lean(p.m_19879_(), pt)) * blend;
        float bodyYaw = Mth.m_14189_(pt, p.f_20884_, p.f_20883_);
        PoseStack pose = event.getPoseStack();
        pose.m_85836_();
        pose.m_85837_(0.0, 0.9, 0.0);
        // Rotates into body space, pitches about the local x axis, then rotates back, so the tilt
        // follows the body and not the world.
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0f - bodyYaw));
        pose.m_252781_(Axis.f_252529_.m_252977_(-pitchDeg));
        pose.m_252781_(Axis.f_252436_.m_252977_(bodyYaw - 180.0f));
        pose.m_85837_(0.0, -0.9, 0.0);
        tilted = true;
    }

    @SubscribeEvent
    public static void post(RenderPlayerEvent.Post event) {
        // The push and pop must pair up exactly; an extra pop would corrupt the renderer's pose
        // stack.
        if (tilted) {
            event.getPoseStack().m_85849_();
            tilted = false;
        }
    }

    @SubscribeEvent
    public static void loggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Entity ids are not valid from one connection to the next, so all state is dropped.
        clear();
    }

    private FirePose() {}
}
