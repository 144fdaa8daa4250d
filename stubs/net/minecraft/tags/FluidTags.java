// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.tags;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public class FluidTags {
    /**
     * Members are fixed, unlike the host's data-pack tags.
     */
    public static final TagKey<Fluid> f_13131_ = tag("water", "water", "flowing_water");
    public static final TagKey<Fluid> f_13132_ = tag("lava", "lava", "flowing_lava");

    private static TagKey<Fluid> tag(String name, String... members) {
        return TagKey.m_203882_(ResourceKey.<Fluid>m_135788_(new ResourceLocation("fluid")), new ResourceLocation(name)).add(members);
    }
}
