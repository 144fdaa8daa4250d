// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** A thrown snowball: hits for 0 damage and is gone on impact. */
public class Snowball extends ThrowableItemProjectile {
    public Snowball(EntityType<? extends Snowball> type, Level level) { super(type, level); }
    public Snowball(Level level, LivingEntity owner) { super(EntityType.SNOWBALL, owner, level); }

    @Override
    protected Item m_7881_() { return Items.AIR; }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        // Every entity takes 0 in this stub; a Minecraft snowball deals 3 to blazes.
        hit.m_82443_().m_6469_(m_269291_().thrown(this, m_19749_()), 0.0f);
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (!m_9236_().f_46443_) m_146870_();
    }
}
