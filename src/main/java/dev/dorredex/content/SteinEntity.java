package dev.dorredex.content;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

/**
 * Stein — a short-lived, AI-less, invulnerable, motionless entity that despawns after a few seconds
 * (see {@link #m_8119_()}).
 */
public final class SteinEntity extends Mob {

    public SteinEntity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.m_21557_(true);
        this.m_20242_(true);
        this.m_20331_(true);
        this.m_20225_(true);
    }

    public static AttributeSupplier.Builder attributes() {
        return Mob.m_21552_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Client copies are skipped so removal happens once on the server and reaches clients
        // through normal sync; 80 ticks is about four seconds at 20 ticks per second.
        if (!m_9236_().f_46443_ && f_19797_ > 80) {
            // Despawns after 80 ticks on the server.
            m_146870_();
        }
    }

    /**
     * The tag test comes first, so super is never reached for other damage and no hurt effects or
     * knockback apply.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Only damage carrying this tag can hurt it; everything else is ignored.
        return source.m_269533_(DamageTypeTags.f_268738_) && super.m_6469_(source, amount);
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6785_(double distance) {
        // Always true, so the entity is dropped whenever the game checks distance-based
        // despawning, whatever the distance.
        return true;
    }
}
