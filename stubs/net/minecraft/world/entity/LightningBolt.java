// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityStruckByLightningEvent;

/** On its first tick a non-visual bolt strikes the entities around it (fire + 5 damage), then it goes. */
public class LightningBolt extends Entity {
    private boolean visualOnly;
    private ServerPlayer cause;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); }

    public void m_20874_(boolean v) { visualOnly = v; }
    public boolean isVisualOnly() { return visualOnly; }
    public void m_20879_(ServerPlayer p) { cause = p; }
    public ServerPlayer getCause() { return cause; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // No fire blocks are placed here, while vanilla ignites the ground on strike.
        if (f_19797_ == 1 && !visualOnly && !m_9236_().f_46443_) {
            double x = m_20185_(), y = m_20186_(), z = m_20189_();
            for (Entity e : m_9236_().m_6249_(this, new AABB(x - 3, y - 3, z - 3, x + 3, y + 9, z + 3), Entity::m_6084_)) {
                EntityStruckByLightningEvent ev = new EntityStruckByLightningEvent(e, this);
                MinecraftForge.EVENT_BUS.post(ev);
                if (!ev.isCanceled()) e.thunderHit(this);
            }
        }
        if (f_19797_ >= 3) m_146870_();
    }
}
