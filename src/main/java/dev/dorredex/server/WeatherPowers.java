/*
 * Runs the weather power's abilities on the server. These are a tsunami wave that moves forward
 * over many ticks, an aimed lightning strike, a cone-shaped gust, and a sky cycle of clear, rain
 * and thunder. Only the tsunami keeps state: toggle checks level and cooldown and queues a Wave in
 * the shared WAVES list. tick, called once per server tick, then advances every queued wave and
 * drops the ones that are done. strike, gale and storm act at once, and their boolean result
 * reports whether the ability went off.
 */
package dev.dorredex.server;

import dev.dorredex.config.VVConfig;
import dev.dorredex.network.ModNetwork;
import dev.dorredex.power.PlayerPower;
import dev.dorredex.power.PowerCapability;
import dev.dorredex.power.PowerType;
import dev.dorredex.progression.PowerProgression;
import dev.dorredex.vfx.Fx;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** Weather-class powers. */
public final class WeatherPowers {

    /**
     * Its string form is the key under which the tsunami's cooldown end time is stored in the
     * player's power data.
     */
    public static final ResourceLocation TSUNAMI_ID = new ResourceLocation("dorredex", "tsunami");

    private static final DustParticleOptions WATER = new DustParticleOptions(new Vector3f(0.18f, 0.50f, 1.00f), 1.6f);
    private static final DustParticleOptions FOAM = new DustParticleOptions(new Vector3f(0.85f, 0.95f, 1.00f), 1.3f);

    /**
     * Blocks the wave front moves per tick; the travel length is also divided by it to get the
     * wave's lifetime in ticks.
     */
    private static final double SPEED = 1.15;

    /**
     * One travelling wave, fixed at cast time except for age and hit. At power 10 it has length
     * 40, half width 8.5, height 5.5 and maxAge (int)(40 / 1.15) = 34 ticks. Length stops growing
     * at power 26, half width at power 20, and height just under power 27.
     */
    private static final class Wave {
        final ServerLevel level;
        final UUID owner;
        final Vec3 origin;
        final Vec3 dir;
        final Vec3 side;
        final double y0;
        final double length;
        final double half;
        final double height;
        final int power;
        final int maxAge;
        /**
         * Ids of entities this wave has already damaged, so each takes damage once while the push
         * repeats on every tick it stays in the band.
         */
        final Set<Integer> hit = new HashSet<>();
        int age;

        Wave(ServerLevel level, ServerPlayer owner, int power) {
            this.level = level;
            this.owner = owner.m_20148_();
            this.power = power;
            // The look vector is flattened to the horizontal plane. When the player looks almost
            // straight up or down, its squared length drops below 1.0e-4 and the wave falls back
            // to +Z rather than normalizing a near-zero vector.
            Vec3 flat = owner.m_20154_().m_82542_(1, 0, 1);
            this.dir = flat.m_82556_() < 1.0e-4 ? new Vec3(0, 0, 1) : flat.m_82541_();
            // Horizontal unit vector at a right angle to dir, used to spread the wave across its
            // width.
            this.side = new Vec3(-dir.f_82481_, 0, dir.f_82479_);
            this.origin = owner.m_20182_().m_82549_(dir.m_82490_(2.0));
            // The wave keeps the caster's height for its whole run, and walls, floors and the hit
            // band are all measured from it.
            this.y0 = owner.m_20186_();
            this.length = Math.min(56, 30 + power);
            this.half = Math.min(11, 6 + power * 0.25);
            this.height = Math.min(8, 4 + power * 0.15);
            this.maxAge = (int) (length / SPEED);
        }
    }

    /**
     * Waves from every level share this list; only toggle, tick and clear touch it.
     */
    private static final List<Wave> WAVES = new ArrayList<>();

    public static void clear() {
        WAVES.clear();
    }

    /** Instantly clear the overworld sky and tell every player there. */
    public static void stopNow(ServerLevel any) {
        // Whatever level is passed, only the overworld's weather is changed, with 12000 ticks of
        // clear weather and both rain and thunder flags off.
        ServerLevel world = any.m_7654_().m_129783_();
        world.m_8606_(12000, 0, false, false);
        world.m_46734_(0);
        world.m_46707_(0);
        for (ServerPlayer p : world.m_6907_()) {
            // Each overworld player gets three game-event packets with value 0, so the client's
            // view of the weather changes at once.
            p.f_8906_.m_9829_(new ClientboundGameEventPacket(ClientboundGameEventPacket.f_132155_, 0));
            p.f_8906_.m_9829_(new ClientboundGameEventPacket(ClientboundGameEventPacket.f_132160_, 0));
            p.f_8906_.m_9829_(new ClientboundGameEventPacket(ClientboundGameEventPacket.f_132161_, 0));
        }
    }

    /**
     * Only index 1 is handled. Failed preconditions return silently, while a level below the
     * configured minimum or a running cooldown tells the player why.
     */
    public static void toggle(ServerPlayer player, int index) {
        PlayerPower data = PowerCapability.get(player);
        if (data.power() != PowerType.WEATHER || !player.m_6084_() || player.m_5833_() || index != 1 || data.vibing()) return;

        int need = VVConfig.WEATHER_TSUNAMI_LEVEL.get();
        if (data.level() < need) {
            player.m_5661_(Component.m_237110_("message.dorredex.weather_tsunami_locked", need)
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        long now = player.m_9236_().m_46467_();
        long wait = data.cooldown(TSUNAMI_ID.toString()) - now;
        // The remaining ticks are shown in whole seconds rounded up, so 21 ticks left shows as 2.
        if (wait > 0) {
            player.m_5661_(Component.m_237110_("message.dorredex.weather_tsunami_wait", (wait + 19) / 20)
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        // The cooldown is stored as an absolute game time before the wave is created; the config
        // value is in seconds, hence the factor of 20.
        data.setCooldown(TSUNAMI_ID.toString(), now + Math.round(VVConfig.WEATHER_TSUNAMI_COOLDOWN.get() * 20));

        ServerLevel level = player.m_284548_();
        WAVES.add(new Wave(level, player, data.level()));
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12090_, SoundSource.PLAYERS, 1.6f, 0.6f);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11880_, SoundSource.PLAYERS, 0.6f, 0.5f);
        player.m_5661_(Component.m_237115_("message.dorredex.weather_tsunami")
                .m_130940_(ChatFormatting.AQUA), true);
        // XP is 13 scaled by the configured multiplier and rounded; the sync after it sends the
        // new cooldown and XP to the client.
        PowerProgression.award(player, data, (int) Math.round(13 * VVConfig.ABILITY_XP_MULTIPLIER.get()));
        ModNetwork.sync(player);
    }

    public static void tick(MinecraftServer server) {
        if (WAVES.isEmpty()) return;
        // A wave is removed on the tick that advance reports it finished.
        WAVES.removeIf(w -> advance(w, server));
    }

    /**
     * Moves one wave forward a tick and returns true when it should be removed: its chunk is not
     * loaded, it reached a wall, or it outlived maxAge. Otherwise it draws the wave and shoves
     * living things inside its band.
     */
    private static boolean advance(Wave w, MinecraftServer server) {
        ServerLevel level = w.level;
        // age rises before the front is placed, so on the first tick the front is already 1.15
        // blocks past the origin.
        w.age++;
        double d = w.age * SPEED;
        Vec3 front = w.origin.m_82549_(w.dir.m_82490_(d));
        int fy = (int) Math.floor(w.y0);

        // Land wave: stop at walls, dissipate at the end of its travel.
        BlockPos chest = BlockPos.m_274561_(front.f_82479_, fy + 1, front.f_82481_);
        if (!level.m_46805_(chest)) return true;
        // A wall needs all three blocks from chest height upward to have collision, so a one- or
        // two-block step does not stop the wave.
        boolean wall = !level.m_8055_(chest).m_60812_(level, chest).m_83281_()
                && !level.m_8055_(chest.m_6630_(2)).m_60812_(level, chest.m_6630_(2)).m_83281_()
                && !level.m_8055_(chest.m_7494_()).m_60812_(level, chest.m_7494_()).m_83281_();
        if (wall || w.age > w.maxAge) {
            // The final splash spans the full width in 1.6-block steps, then the wave is dropped.
            for (double lat = -w.half; lat <= w.half; lat += 1.6) {
                Vec3 col = front.m_82549_(w.side.m_82490_(lat));
                Fx.send(level, ParticleTypes.f_123769_, col.f_82479_, w.y0 + 1.5, col.f_82481_, 14, 0.6, 1.2, 0.6, 0.2);
                Fx.send(level, FOAM, col.f_82479_, w.y0 + 2.5, col.f_82481_, 6, 0.6, 1.5, 0.6, 0.1);
            }
            level.m_5594_(null, BlockPos.m_274446_(front), SoundEvents.f_11917_, SoundSource.PLAYERS, 2.0f, 0.5f);
            return true;
        }

        for (double lat = -w.half; lat <= w.half; lat += 1.3) {
            Vec3 col = front.m_82549_(w.side.m_82490_(lat));
            double floor = floorY(level, col, w.y0);
            // The crest is full height on the centre line and tapers toward the sides. With half
            // 8.5 and height 5.5 the edge gives 5.5 * (1 - (8.5/9.5)^2 * 0.5), about 3.3.
            double crest = w.height * (1.0 - Math.pow(Math.abs(lat) / (w.half + 1.0), 2.0) * 0.5);
            for (double hy = 0; hy <= crest; hy += 1.2) {
                // Water particles are scattered up to 2.4 blocks behind the front so the wave has
                // visible depth.
                double back = level.f_46441_.m_188500_() * 2.4;
                Fx.send(level, WATER, col.f_82479_ - w.dir.f_82479_ * back, floor + hy, col.f_82481_ - w.dir.f_82481_ * back,
                        1, 0.15, 0.15, 0.15, 0.0);
            }
            Fx.send(level, FOAM, col.f_82479_, floor + crest, col.f_82481_, 2, 0.3, 0.2, 0.3, 0.0);
            Fx.send(level, ParticleTypes.f_123769_, col.f_82479_, floor + crest, col.f_82481_, 2, 0.4, 0.2, 0.4, 0.2);
        }
        // The wave sounds play every third tick, not every tick.
        if (w.age % 3 == 0) {
            level.m_5594_(null, BlockPos.m_274446_(front), SoundEvents.f_11917_, SoundSource.PLAYERS, 1.5f, 0.6f);
            level.m_5594_(null, BlockPos.m_274446_(front), SoundEvents.f_11776_, SoundSource.PLAYERS, 1.5f, 0.7f);
        }

        // The owner is looked up by UUID each tick and is null while that player is offline. The
        // wave then still damages with a non-player source, and the pet exemption is skipped.
        ServerPlayer owner = server.m_6846_().m_11259_(w.owner);
        // The box is only a coarse prefilter; the exact hit band is checked per entity below.
        AABB box = new AABB(front, front).m_82377_(w.half + 4, w.height + 4, w.half + 4);
        for (LivingEntity e : level.m_6443_(LivingEntity.class, box,
                t -> t.m_6084_() && t != owner)) {
            if (e instanceof TamableAnimal pet && owner != null && pet.m_21830_(owner)) continue;
            Vec3 rel = e.m_20182_().m_82546_(front);
            double along = rel.m_82526_(w.dir);
            double lat = Math.abs(rel.m_82526_(w.side));
            // The band runs from 3.5 blocks behind the front to 1.5 ahead along dir, and up to
            // half blocks to either side.
            if (along < -3.5 || along > 1.5 || lat > w.half) continue;
            // Entities more than 4 blocks below the caster's height, or more than 2 above the
            // crest, are passed over.
            if (e.m_20186_() < w.y0 - 4 || e.m_20186_() > w.y0 + w.height + 2) continue;

            if (w.hit.add(e.m_19879_())) {
                e.m_6469_(owner != null ? owner.m_269291_().m_269075_(owner) : level.m_269111_().m_269063_(),
                        3.0f + w.power * 0.3f);
                e.m_20095_();
                Fx.send(level, ParticleTypes.f_123769_, e.m_20185_(), e.m_20186_() + 1, e.m_20189_(), 20, 0.4, 0.6, 0.4, 0.3);
            }
            Vec3 v = e.m_20184_();
            // Horizontal speed keeps 30% of its old value and gains 1.3 along the wave. Vertical
            // speed is raised to at least 0.3, so targets are lifted rather than dragged along the
            // ground.
            e.m_20334_(v.f_82479_ * 0.3 + w.dir.f_82479_ * 1.3, Math.max(v.f_82480_, 0.3), v.f_82481_ * 0.3 + w.dir.f_82481_ * 1.3);
            // Marks the entity so the changed velocity is sent to clients.
            e.f_19864_ = true;
        }
        return false;
    }

    /**
     * Finds where a wave column stands by scanning from 3 blocks above y0 down to 6 below and
     * returning the top of the first block with collision. If none is found it uses y0 - 1.
     * Because the scan starts above, a low ceiling within 3 blocks counts as the floor.
     */
    private static double floorY(ServerLevel level, Vec3 col, double y0) {
        for (int dy = 3; dy >= -6; dy--) {
            BlockPos pos = BlockPos.m_274561_(col.f_82479_, y0 + dy, col.f_82481_);
            if (!level.m_8055_(pos).m_60812_(level, pos).m_83281_()) {
                return pos.m_123342_() + 1;
            }
        }
        return y0 - 1;
    }

    /** Call lightning down where the player aims. True when a bolt was spawned. */
    public static boolean strike(ServerPlayer player, PlayerPower data) {
        ServerLevel level = player.m_284548_();
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_();
        // Range grows from 36 with level and reaches its cap of 60 at level 24.
        double range = Math.min(60, 36 + data.level());
        Vec3 end = start.m_82549_(look.m_82490_(range));

        BlockHitResult block = level.m_45547_(new ClipContext(start, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // A block hit shortens the entity search, so nothing behind a wall is targeted; on a miss
        // the full ray is used.
        Vec3 limit = block.m_6662_() == HitResult.Type.MISS ? null : block.m_82450_();
        // The entity search follows the same segment with its box widened by 1.5, accepts only
        // other living entities that are alive, and caps distance at range squared.
        EntityHitResult hit = ProjectileUtil.m_37287_(player, start,
                limit == null ? end : limit,
                new AABB(start, limit == null ? end : limit).m_82400_(1.5),
                e -> e instanceof LivingEntity && e != player && e.m_6084_(), range * range);
        // A hit entity takes priority over the block, and the bolt lands at the entity's position.
        if (hit != null) limit = hit.m_82443_().m_20182_();

        // With neither a block nor an entity hit, no bolt is made and the player gets a message
        // instead.
        if (limit == null) {
            player.m_5661_(Component.m_237115_("message.dorredex.weather_no_target")
                    .m_130940_(ChatFormatting.GRAY), true);
            return false;
        }
        LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
        if (bolt == null) return false;
        bolt.m_6027_(limit.f_82479_, limit.f_82480_, limit.f_82481_);
        bolt.m_20879_(player);
        level.m_7967_(bolt);
        Fx.send(level, ParticleTypes.f_175830_, limit.f_82479_, limit.f_82480_ + 1, limit.f_82481_, 40, 0.8, 1.2, 0.8, 0.4);
        return true;
    }

    /** Slam a cone of foes with a wall of wind. */
    public static boolean gale(ServerPlayer player, PlayerPower data) {
        ServerLevel level = player.m_284548_();
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        // Range is 10 plus 0.4 per level, capped at 18 from level 20; force keeps growing with
        // level without a cap.
        double range = Math.min(18, 10 + data.level() * 0.4);
        double force = 1.7 + data.level() * 0.05;

        for (LivingEntity target : level.m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(range),
                t -> t != player && t.m_6084_())) {
            Vec3 to = target.m_146892_().m_82546_(eye);
            double distance = to.m_82553_();
            // Distance is measured eye to eye, and a near-zero distance is skipped so the
            // direction can be normalized.
            if (distance > range || distance < 1.0e-3) continue;
            // A dot product of at least 0.6 with the look vector keeps targets within about 53
            // degrees of the aim.
            if (to.m_82541_().m_82526_(look) < 0.6) continue;
            target.m_6469_(player.m_269291_().m_269075_(player), 2.0f + data.level() * 0.15f);
            // Only the horizontal parts of the look vector are scaled by force, plus a fixed 0.45
            // upward, so aiming up or down does not change the lift.
            target.m_5997_(look.f_82479_ * force, 0.45, look.f_82481_ * force);
            target.f_19864_ = true;
            target.m_20095_();
        }

        // A particle fan pointing down the gust.
        for (int i = 0; i < 40; i++) {
            // Each particle sits a random 1 to range blocks along the look, with a spread of 0.45
            // per block, so the fan widens with distance.
            double t = 1.0 + level.f_46441_.m_188500_() * (range - 1.0);
            double spread = t * 0.45;
            Vec3 at = eye.m_82549_(look.m_82490_(t)).m_82520_(
                    (level.f_46441_.m_188500_() - 0.5) * spread,
                    (level.f_46441_.m_188500_() - 0.5) * spread - 0.3,
                    (level.f_46441_.m_188500_() - 0.5) * spread);
            Fx.send(level, ParticleTypes.f_123796_, at.f_82479_, at.f_82480_, at.f_82481_, 1, look.f_82479_ * 0.3, 0.0, look.f_82481_ * 0.3, 0.35);
        }
        Fx.send(level, ParticleTypes.f_123759_, eye.f_82479_ + look.f_82479_ * 2, eye.f_82480_ - 0.3 + look.f_82480_ * 2, eye.f_82481_ + look.f_82481_ * 2,
                12, 0.4, 0.3, 0.4, 0.1);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11893_, SoundSource.PLAYERS, 1.2f, 1.5f);
        // Returns true even when no target was inside the cone.
        return true;
    }

    /** Cycle the sky: clear to rain to thunder, then clear again. */
    public static boolean storm(ServerPlayer player, PlayerPower data) {
        ServerLevel level = player.m_284548_();
        // Refused in dimensions without skylight or with a ceiling.
        if (!level.m_6042_().f_223549_() || level.m_6042_().f_63856_()) {
            player.m_5661_(Component.m_237115_("message.dorredex.weather_no_sky")
                    .m_130940_(ChatFormatting.GRAY), true);
            return false;
        }
        String key;
        // Thunder is tested before rain, since a thundering sky is also raining and would
        // otherwise be sent into thunder again instead of clearing.
        if (level.m_46470_()) {
            // Clearing goes through stopNow, which changes the overworld of this server.
            stopNow(level);
            key = "clear";
        } else if (level.m_46471_()) {
            // Rain or thunder is set to last 6000 ticks.
            level.m_8606_(0, 6000, true, true);
            key = "thunder";
        } else {
            level.m_8606_(0, 6000, true, false);
            key = "rain";
        }
        for (int i = 0; i < 30; i++) {
            double a = level.f_46441_.m_188500_() * Math.PI * 2;
            double r = level.f_46441_.m_188500_() * 4;
            Fx.send(level, ParticleTypes.f_123796_, player.m_20185_() + Math.cos(a) * r, player.m_20186_() + 3 + level.f_46441_.m_188500_() * 2,
                    player.m_20189_() + Math.sin(a) * r, 1, 0.0, 0.0, 0.0, 0.02);
        }
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12090_, SoundSource.WEATHER, 1.5f, 0.8f);
        // The message key follows the new state: clear, rain or thunder.
        player.m_5661_(Component.m_237115_("message.dorredex.weather_" + key)
                .m_130940_(ChatFormatting.AQUA), true);
        return true;
    }

    private WeatherPowers() {
    }
}
