// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.*;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

/** Flies along its motion; the first block or entity on the path fires ProjectileImpactEvent, then onHit. */
public abstract class Projectile extends Entity {
    private UUID ownerId;
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public void setOwner(Entity e) {
        owner = e;
        ownerId = e == null ? null : e.m_20148_();
    }

    public Entity m_19749_() {
        // A cached owner is returned even after it is removed, while vanilla then looks it up
        // again by UUID.
        if (owner == null && ownerId != null && m_9236_() instanceof ServerLevel s) owner = s.m_8791_(ownerId);
        return owner;
    }

    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        var r = f_19796_;
        Vec3 v = new Vec3(x, y, z).m_82541_().m_82520_(r.m_188583_() * 0.0075 * inaccuracy,
                r.m_188583_() * 0.0075 * inaccuracy, r.m_188583_() * 0.0075 * inaccuracy).m_82490_(velocity);
        m_20256_(v);
        m_146922_((float) (Math.atan2(v.f_82479_, v.f_82481_) * 180 / Math.PI));
        setXRot((float) (Math.atan2(v.f_82480_, v.m_165924_()) * 180 / Math.PI));
    }

    /** Shoots along the shooter's rotation, adding the shooter's own motion. */
    public void m_37251_(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        double r = Math.PI / 180;
        m_6686_(-Math.sin(yRot * r) * Math.cos(xRot * r), -Math.sin((xRot + roll) * r), Math.cos(yRot * r) * Math.cos(xRot * r), velocity, inaccuracy);
        Vec3 m = shooter.m_20184_();
        m_20256_(m_20184_().m_82520_(m.f_82479_, shooter.m_20096_() ? 0 : m.f_82480_, m.f_82481_));
    }

    protected float gravity() { return 0.03f; }

    /**
     * Vanilla Projectile leaves movement to subclasses; this stub moves every projectile, with
     * ThrowableProjectile-style 0.99 drag and no stronger drag in water.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 from = m_20182_(), to = from.m_82549_(m_20184_());
        HitResult hit = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() != HitResult.Type.MISS) to = hit.m_82450_();
        EntityHitResult eh = ProjectileUtil.m_37287_(this, from, to, m_20191_().m_82369_(m_20184_()).m_82400_(1),
                e -> e.m_6084_() && e.m_6087_() && (e != m_19749_() || f_19797_ > 5), Double.MAX_VALUE);
        if (eh != null) hit = eh;
        if (hit.m_6662_() != HitResult.Type.MISS && !m_9236_().f_46443_) {
            ProjectileImpactEvent ev = new ProjectileImpactEvent(this, hit);
            MinecraftForge.EVENT_BUS.post(ev);
            if (!ev.isCanceled()) m_6532_(hit);
            if (m_213877_()) return;
        }
        Vec3 v = m_20184_();
        m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
        m_20334_(v.f_82479_ * 0.99, v.f_82480_ * 0.99 - (isNoGravity() ? 0 : gravity()), v.f_82481_ * 0.99);
    }

    protected void m_6532_(HitResult result) {
        if (result instanceof EntityHitResult e) onHitEntity(e);
        else if (result instanceof BlockHitResult b) onHitBlock(b);
    }

    protected void onHitEntity(EntityHitResult hit) { }
    protected void onHitBlock(BlockHitResult hit) { }
}
