// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class Monster extends Mob implements Enemy {
    protected Monster(EntityType<? extends Monster> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder m_33035_() { return m_21552_().add(Attributes.f_22281_); }

    @Override
    protected AttributeSupplier.Builder defaultAttributes() { return m_33035_(); }

    @Override
    public net.minecraft.sounds.SoundSource soundSource() { return net.minecraft.sounds.SoundSource.HOSTILE; }
}
