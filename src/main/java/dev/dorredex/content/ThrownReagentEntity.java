/*
 * Handles the thrown reagent landing. On a server-side impact it plays a gold or red burst and two
 * sounds at the hit point, then looks for living, non-spectator players within 5 blocks. When a
 * storm is active, or the config does not require one, each eligible player is struck by
 * visual-only lightning and gains or changes a speedster power. Each affected player is then
 * knocked out, passed to the advancement hook, sent a chat message and synced. If nobody was
 * affected, the thrower gets a grey action-bar hint, and the projectile discards itself after
 * every server-side impact.
 */
package dev.dorredex.content;

import dev.dorredex.config.VVConfig;
import dev.dorredex.network.ModNetwork;
import dev.dorredex.origin.AcceleratorAftermath;
import dev.dorredex.power.PlayerPower;
import dev.dorredex.power.PowerCapability;
import dev.dorredex.power.PowerType;
import dev.dorredex.progression.AdvancementHooks;
import dev.dorredex.vfx.Fx;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import org.joml.Vector3f;

/**
 * The reagent (and negative reagent) thrown as a projectile. On impact during a storm (or always, if the config
 * does not require one), nearby eligible players are struck by visual lightning and become speedsters.
 */
public final class ThrownReagentEntity extends ThrowableItemProjectile {

    /**
     * Dust colours for the impact burst: RED when the thrown stack is the negative reagent, GOLD
     * otherwise.
     */
    private static final DustParticleOptions GOLD = new DustParticleOptions(new Vector3f(1.0F, 0.85F, 0.2F), 1.3F);
    private static final DustParticleOptions RED = new DustParticleOptions(new Vector3f(1.0F, 0.08F, 0.06F), 1.3F);

    public ThrownReagentEntity(EntityType<? extends ThrownReagentEntity> type, Level level) {
        super(type, level);
    }

    public ThrownReagentEntity(EntityType<? extends ThrownReagentEntity> type, LivingEntity owner, Level level) {
        super(type, owner, level);
    }

    @Override
    protected Item m_7881_() {
        // Default item for the projectile. The stack actually carried is checked against the
        // negative reagent on impact, and that check decides which behaviour applies.
        return ModContent.SPEED_REAGENT.get();
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Everything below runs on the server only. The parent's impact handling has already run
        // on both sides by this point.
        if (!(m_9236_() instanceof ServerLevel server)) return;

        Vec3 at = result.m_82450_();
        boolean redBurst = this.m_7846_().m_150930_(ModContent.NEGATIVE_REAGENT.get());
        Fx.send(server, redBurst ? RED : GOLD, at.f_82479_, at.f_82480_ + 0.3, at.f_82481_, 60, 0.7, 0.5, 0.7, 0.05);
        Fx.send(server, ParticleTypes.f_175830_, at.f_82479_, at.f_82480_ + 0.3, at.f_82481_, 30, 0.6, 0.5, 0.6, 0.3);
        Fx.send(server, ParticleTypes.f_123813_, at.f_82479_, at.f_82480_ + 0.3, at.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);

        server.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_11983_, SoundSource.PLAYERS, 1.2F, 0.7F);
        server.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_11913_, SoundSource.PLAYERS, 0.5F, 1.6F);

        // True when the level reports a storm or the config waives it. When false, every player is
        // skipped and the thrower sees the fizzle message instead of the nobody message.
        boolean storm = server.m_46470_() || !VVConfig.REAGENT_NEEDS_STORM.get();
        boolean used = false;
        // Uses a box reaching 5 blocks each way from the hit point, so players in the box corners
        // beyond a 5-block sphere also count.
        for (ServerPlayer player : server.m_6443_(ServerPlayer.class,
                new AABB(at, at).m_82400_(5.0), p -> p.m_6084_() && !p.m_5833_())) {
            PlayerPower data = PowerCapability.get(player);
            boolean negative = this.m_7846_().m_150930_(ModContent.NEGATIVE_REAGENT.get());
            // Players who already have a power the reagent cannot change are skipped.
            boolean immune = negative
                    ? data.power() != PowerType.NONE && (data.power() != PowerType.SPEEDSTER || data.negative())
                    : data.power() != PowerType.NONE;
            // Example: a plain speedster hit by the negative reagent is not immune and is turned
            // negative. A negative speedster, or anyone with another power, is immune to both
            // reagents, and a powerless player is never immune.
            if (immune || !storm) continue;
            LightningBolt bolt = EntityType.f_20465_.m_20615_(server);
            if (bolt != null) {
                bolt.m_6027_(player.m_20185_(), player.m_20186_(), player.m_20189_());
                // The bolt is visual-only, so it brings the effect without the bolt itself dealing
                // damage or starting fire.
                bolt.m_20874_(true);
                server.m_7967_(bolt);
            }
            // Only powerless players get a new assignment, tagged with the reagent's source name.
            // A speedster reaching here keeps the power and only gains the negative flag below.
            if (data.power() == PowerType.NONE) {
                data.assign(PowerType.SPEEDSTER, negative ? "negative_reagent" : "reagent", false);
            }
            if (negative) data.setNegative(true);
            AcceleratorAftermath.knockOut(player, AcceleratorAftermath.KNOCKOUT_TICKS);
            AdvancementHooks.powerGained(player);
            player.m_5661_(Component.m_237115_(negative
                    ? "message.dorredex.lab_negative" : "message.dorredex.lab_speedster")
                    .m_130940_(negative ? ChatFormatting.DARK_RED : ChatFormatting.GOLD), false);
            // Syncs after every change so the client sees the final power and negative flag
            // together.
            ModNetwork.sync(player);
            used = true;
        }
        // The hint goes to the action bar and tells apart "no eligible player in range" (storm
        // true) from "no storm" (storm false).
        if (!used && this.m_19749_() instanceof ServerPlayer thrower) {
            thrower.m_5661_(Component.m_237115_(storm
                    ? "message.dorredex.reagent_nobody"
                    : "message.dorredex.reagent_fizzle").m_130940_(ChatFormatting.GRAY), true);
        }
        // The projectile is removed whether or not anyone was affected, so each reagent acts once.
        this.m_146870_();
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
