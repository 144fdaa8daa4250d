// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final DamageType type;
    private final Entity direct, causing;

    public DamageSource(DamageType type, Entity direct, Entity causing) {
        this.type = type;
        this.direct = direct;
        this.causing = causing;
    }

    public DamageType type() { return type; }
    public String getMsgId() { return type.msgId(); }
    public Entity m_7640_() { return direct; }
    public Entity m_7639_() { return causing; }
    /**
     * This reads the type's fixed tag set. The host reads tags loaded from data packs.
     */
    public boolean m_269533_(TagKey<DamageType> tag) { return type.tags().contains(tag); }

    @Override
    public String toString() { return type.msgId() + (causing != null ? " by " + causing : ""); }
}
