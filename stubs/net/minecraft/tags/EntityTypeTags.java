// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.tags;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public class EntityTypeTags {
    /**
     * Members are fixed here. The host fills tags from data packs.
     */
    public static final TagKey<EntityType<?>> f_144294_ = tag("freeze_immune_entity_types", "stray", "polar_bear", "snow_golem", "wither");
    public static final TagKey<EntityType<?>> f_144295_ = tag("freeze_hurts_extra_types", "strider", "blaze", "magma_cube");

    private static TagKey<EntityType<?>> tag(String name, String... members) {
        return TagKey.m_203882_(ResourceKey.<EntityType<?>>m_135788_(new ResourceLocation("entity_type")), new ResourceLocation(name)).add(members);
    }
}
