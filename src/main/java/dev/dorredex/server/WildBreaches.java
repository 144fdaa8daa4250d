/*
 * Opens wild breach portals near players who have a power, and handles a player stepping into one.
 * tick acts once a second in the overworld and gives each eligible player a small random chance to
 * call trySpawn. trySpawn looks for a dry, open spot in a ring around that player. open then
 * places a villain on the player's side of a dormant breach, aims it at them, and switches the
 * breach out of its dormant state.
 */
package dev.dorredex.server;

import dev.dorredex.config.VVConfig;
import dev.dorredex.content.BreachPortalEntity;
import dev.dorredex.content.ModContent;
import dev.dorredex.content.RiftVillainEntity;
import dev.dorredex.power.PlayerPower;
import dev.dorredex.power.PowerCapability;
import dev.dorredex.power.PowerType;
import dev.dorredex.vfx.Fx;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/** Wild breaches: rifts that open near empowered players and release villains. */
public final class WildBreaches {

    /** Lifetime of a wild breach, in ticks. */
    private static final int LIFETIME = 18000;

    public static void tick(MinecraftServer server) {
        int minutes = VVConfig.WILD_BREACH_MINUTES.get();
        // The config gives minutes per breach; zero or less turns spawning off, and the rolls run
        // only every 20th server tick.
        if (minutes <= 0 || server.m_129921_() % 20 != 0) return;
        ServerLevel overworld = server.m_129783_();
        for (ServerPlayer player : overworld.m_6907_()) {
            if (!player.m_6084_() || player.m_5833_()) continue;
            if (PowerCapability.get(player).power() == PowerType.NONE) continue;
            // Roughly one breach per player per `minutes` of play.
            if (player.m_217043_().m_188500_() > 1.0 / (minutes * 60.0)) continue;
            // With 30 minutes a roll passes with chance 1/1800, so one breach is expected about
            // every 1800 seconds of eligible play.
            trySpawn(overworld, player);
        }
    }

    /** Open a wild breach somewhere on dry land near the player. */
    public static boolean trySpawn(ServerLevel level, ServerPlayer player) {
        // Any wild breach already within 96 blocks of the player blocks a new one.
        if (!level.m_6443_(BreachPortalEntity.class,
                player.m_20191_().m_82400_(96), BreachPortalEntity::isWild).isEmpty()) {
            return false;
        }

        // Up to 10 random spots are tried on a ring 24 to 44 blocks from the player; spots in
        // unloaded chunks are skipped.
        for (int attempt = 0; attempt < 10; attempt++) {
            double angle = player.m_217043_().m_188500_() * Math.PI * 2;
            double distance = 24 + player.m_217043_().m_188500_() * 20;
            int x = (int) Math.floor(player.m_20185_() + Math.cos(angle) * distance);
            int z = (int) Math.floor(player.m_20189_() + Math.sin(angle) * distance);
            if (!level.m_7232_(x >> 4, z >> 4)) continue;

            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos feet = new BlockPos(x, y, z);
            // Dry land only, with standing room for the halo.
            if (!level.m_6425_(feet).m_76178_()
                    || !level.m_6425_(feet.m_7495_()).m_76178_()) {
                continue;
            }
            // The block under the feet must offer a sturdy top face.
            if (!level.m_8055_(feet.m_7495_()).m_60783_(level, feet.m_7495_(), Direction.UP)) continue;
            boolean room = true;
            // All three blocks from the feet up must be free of collision.
            for (int dy = 0; dy < 3; dy++) {
                if (!level.m_8055_(feet.m_6630_(dy)).m_60812_(level, feet.m_6630_(dy)).m_83281_()) {
                    room = false;
                }
            }
            if (!room) continue;

            BreachPortalEntity breach = new BreachPortalEntity(ModContent.BREACH_PORTAL.get(), level);
            breach.m_6034_(x + 0.5, y, z + 0.5);
            // The breach lasts LIFETIME ticks and gets a random yaw from 0 to 360.
            breach.makeWild(LIFETIME, player.m_217043_().m_188501_() * 360f);
            level.m_7967_(breach);
            Fx.send(level, ParticleTypes.f_175830_, x + 0.5, y + 1.5, z + 0.5, 60, 0.8, 1.3, 0.8, 0.4);
            level.m_6263_(null, x + 0.5, y + 1.5, z + 0.5,
                    SoundEvents.f_12376_, SoundSource.HOSTILE, 3.0f, 0.5f);
            return true;
        }
        // Reached only when all 10 attempts fail.
        return false;
    }

    /** A player stepped into a wild breach: a villain slips out. */
    public static void open(BreachPortalEntity breach, ServerPlayer player) {
        if (!breach.isDormant() || !(breach.m_9236_() instanceof ServerLevel level)) return;

        PlayerPower data = PowerCapability.get(player);
        // Players without a power count as level 1 for the villain.
        int playerLevel = data.power() == PowerType.NONE ? 1 : data.level();

        Vec3 normal = BreachPortalEntity.normalOf(breach.m_146908_());
        // The villain appears 1.6 blocks out from the portal along its normal, on whichever side
        // the player stands.
        double side = player.m_20182_().m_82546_(breach.m_20182_()).m_82526_(normal) >= 0 ? 1 : -1;
        Vec3 at = breach.m_20182_().m_82549_(normal.m_82490_(side * 1.6));

        RiftVillainEntity villain = new RiftVillainEntity(ModContent.RIFT_VILLAIN.get(), level);
        // The yaw turns the villain to face the player.
        villain.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_,
                (float) Math.toDegrees(Math.atan2(-(player.m_20185_() - at.f_82479_), player.m_20189_() - at.f_82481_)), 0.0F);
        // The first argument is a random 0, 1 or 2.
        villain.configure(player.m_217043_().m_188503_(3), playerLevel);
        villain.m_6710_(player);
        level.m_7967_(villain);

        breach.openWild();
        Fx.send(level, ParticleTypes.f_175830_, at.f_82479_, at.f_82480_ + 1, at.f_82481_, 50, 0.5, 1.0, 0.5, 0.5);
        Fx.send(level, ParticleTypes.f_123747_, at.f_82479_, at.f_82480_ + 1, at.f_82481_, 1, 0, 0, 0, 0);
        level.m_6263_(null, at.f_82479_, at.f_82480_ + 1, at.f_82481_, SoundEvents.f_12090_, SoundSource.HOSTILE, 1.2f, 1.4f);
        // Players within 48 blocks of the villain are told that it emerged.
        for (ServerPlayer near : level.m_45976_(ServerPlayer.class, villain.m_20191_().m_82400_(48))) {
            near.m_5661_(Component.m_237110_("message.dorredex.villain_emerges",
                    villain.m_5446_()).m_130940_(ChatFormatting.RED), true);
        }
    }

    private WildBreaches() {
    }
}
