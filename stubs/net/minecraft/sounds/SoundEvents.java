// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The host sounds the mod plays, each registered (id = field name) into BuiltInRegistries.f_256894_. */
public class SoundEvents {
    public static final SoundEvent f_11678_ = s("f_11678_");
    public static final SoundEvent f_11705_ = s("f_11705_");
    public static final SoundEvent f_11736_ = s("f_11736_");
    public static final SoundEvent f_11737_ = s("f_11737_");
    public static final SoundEvent f_11738_ = s("f_11738_");
    public static final SoundEvent f_11739_ = s("f_11739_");
    public static final SoundEvent f_11768_ = s("f_11768_");
    public static final SoundEvent f_11770_ = s("f_11770_");
    public static final SoundEvent f_11772_ = s("f_11772_");
    public static final SoundEvent f_11776_ = s("f_11776_");
    public static final SoundEvent f_11852_ = s("f_11852_");
    public static final SoundEvent f_11871_ = s("f_11871_");
    public static final SoundEvent f_11874_ = s("f_11874_");
    public static final SoundEvent f_11880_ = s("f_11880_");
    public static final SoundEvent f_11893_ = s("f_11893_");
    public static final SoundEvent f_11913_ = s("f_11913_");
    public static final SoundEvent f_11917_ = s("f_11917_");
    public static final SoundEvent f_11936_ = s("f_11936_");
    public static final SoundEvent f_11937_ = s("f_11937_");
    public static final SoundEvent f_11983_ = s("f_11983_");
    public static final SoundEvent f_11986_ = s("f_11986_");
    public static final SoundEvent f_12054_ = s("f_12054_");
    public static final SoundEvent f_12089_ = s("f_12089_");
    public static final SoundEvent f_12090_ = s("f_12090_");
    public static final Holder<SoundEvent> f_12170_ = Holder.direct(s("f_12170_"));
    public static final SoundEvent f_12275_ = s("f_12275_");
    public static final SoundEvent f_12287_ = s("f_12287_");
    public static final SoundEvent f_12313_ = s("f_12313_");
    public static final SoundEvent f_12322_ = s("f_12322_");
    public static final SoundEvent f_12323_ = s("f_12323_");
    public static final SoundEvent f_12375_ = s("f_12375_");
    public static final SoundEvent f_12376_ = s("f_12376_");
    public static final Holder<SoundEvent> f_12377_ = Holder.direct(s("f_12377_"));
    public static final SoundEvent f_12404_ = s("f_12404_");
    public static final SoundEvent f_12473_ = s("f_12473_");
    public static final SoundEvent f_12479_ = s("f_12479_");
    public static final SoundEvent f_12556_ = s("f_12556_");
    public static final SoundEvent f_144053_ = s("f_144053_");
    public static final SoundEvent f_144200_ = s("f_144200_");
    public static final SoundEvent f_144201_ = s("f_144201_");
    public static final SoundEvent f_144203_ = s("f_144203_");
    public static final SoundEvent f_144204_ = s("f_144204_");
    public static final SoundEvent f_144205_ = s("f_144205_");
    public static final SoundEvent f_144212_ = s("f_144212_");
    public static final SoundEvent f_144242_ = s("f_144242_");
    public static final SoundEvent f_144243_ = s("f_144243_");
    public static final SoundEvent f_144245_ = s("f_144245_");
    public static final SoundEvent f_215762_ = s("f_215762_");
    public static final SoundEvent f_215771_ = s("f_215771_");
    public static final SoundEvent f_215772_ = s("f_215772_");
    public static final SoundEvent f_276532_ = s("f_276532_");

    private static SoundEvent s(String name) {
        // Each id here is minecraft: plus the field's own name. The host's sound events carry
        // their real sound ids, so looking up a host sound id finds nothing in this stub's
        // registry.
        ResourceLocation id = new ResourceLocation("minecraft", name);
        return BuiltInRegistries.f_256894_.register(id, new SoundEvent(id));
    }
}
