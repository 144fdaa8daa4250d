// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class ParticleTypes {
    public static final SimpleParticleType f_175830_ = register("electric_spark", new SimpleParticleType());
    public static final SimpleParticleType f_175821_ = register("snowflake", new SimpleParticleType());
    public static final SimpleParticleType f_123810_ = register("end_rod", new SimpleParticleType());
    public static final SimpleParticleType f_123796_ = register("cloud", new SimpleParticleType());
    public static final SimpleParticleType f_123744_ = register("flame", new SimpleParticleType());
    public static final SimpleParticleType f_235902_ = register("sonic_boom", new SimpleParticleType());
    public static final SimpleParticleType f_123813_ = register("explosion", new SimpleParticleType());
    public static final SimpleParticleType f_123812_ = register("explosion_emitter", new SimpleParticleType());
    public static final SimpleParticleType f_123789_ = register("reverse_portal", new SimpleParticleType());
    public static final SimpleParticleType f_123760_ = register("portal", new SimpleParticleType());
    public static final SimpleParticleType f_123769_ = register("splash", new SimpleParticleType());
    public static final SimpleParticleType f_123772_ = register("bubble_pop", new SimpleParticleType());
    public static final SimpleParticleType f_123756_ = register("lava", new SimpleParticleType());
    public static final SimpleParticleType f_123747_ = register("flash", new SimpleParticleType());
    public static final SimpleParticleType f_175834_ = register("small_flame", new SimpleParticleType());
    public static final SimpleParticleType f_123809_ = register("enchant", new SimpleParticleType());
    public static final SimpleParticleType f_123762_ = register("smoke", new SimpleParticleType());
    public static final SimpleParticleType f_123790_ = register("white_ash", new SimpleParticleType());
    public static final SimpleParticleType f_123783_ = register("ash", new SimpleParticleType());
    public static final SimpleParticleType f_123759_ = register("poof", new SimpleParticleType());
    public static final SimpleParticleType f_123798_ = register("damage_indicator", new SimpleParticleType());
    public static final SimpleParticleType f_123750_ = register("heart", new SimpleParticleType());
    public static final SimpleParticleType f_123784_ = register("crimson_spore", new SimpleParticleType());
    public static final SimpleParticleType f_123754_ = register("item_snowball", new SimpleParticleType());
    public static final SimpleParticleType f_123767_ = register("totem_of_undying", new SimpleParticleType());
    /**
     * Only the id is registered here. Minecraft's block particle type also carries the codec and
     * network reader for its BlockState, and this stub has neither.
     */
    public static final ParticleType<BlockParticleOption> f_123794_ = register("block", new ParticleType<>());

    static <T extends ParticleType<?>> T register(String name, T type) {
        BuiltInRegistries.f_257034_.register(new ResourceLocation(name), type);
        return type;
    }
}
