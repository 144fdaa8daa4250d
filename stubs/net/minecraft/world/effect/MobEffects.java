// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.effect;

import java.util.*;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MobEffects {
    /** Host effects by id (minecraft:speed, ...), for commands and printing. */
    public static final Map<String, MobEffect> BY_NAME = new LinkedHashMap<>();
    /**
     * Only the effects below exist in this stub, and reg gives each the color 0, unlike Minecraft,
     * which registers many more effects, each with its own color.
     */
    public static final MobEffect f_19596_ = reg("speed", MobEffectCategory.BENEFICIAL)
            .addModifier(Attributes.f_22279_, 0.2, Operation.MULTIPLY_TOTAL);
    public static final MobEffect f_19597_ = reg("slowness", MobEffectCategory.HARMFUL)
            .addModifier(Attributes.f_22279_, -0.15, Operation.MULTIPLY_TOTAL);
    /**
     * Nothing is attached here, unlike Minecraft's mining fatigue, which carries a modifier that
     * lowers attack speed.
     */
    public static final MobEffect f_19599_ = reg("mining_fatigue", MobEffectCategory.HARMFUL);
    public static final MobEffect f_19600_ = reg("strength", MobEffectCategory.BENEFICIAL)
            .addModifier(Attributes.f_22281_, 3, Operation.ADDITION);
    public static final MobEffect f_19604_ = reg("nausea", MobEffectCategory.HARMFUL);
    public static final MobEffect f_19605_ = reg("regeneration", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19606_ = reg("resistance", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19607_ = reg("fire_resistance", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19610_ = reg("blindness", MobEffectCategory.HARMFUL);
    public static final MobEffect f_19613_ = reg("weakness", MobEffectCategory.HARMFUL)
            .addModifier(Attributes.f_22281_, -4, Operation.ADDITION);
    public static final MobEffect f_19617_ = reg("absorption", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19619_ = reg("glowing", MobEffectCategory.NEUTRAL);
    public static final MobEffect f_19591_ = reg("slow_falling", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_216964_ = reg("darkness", MobEffectCategory.HARMFUL);

    private static MobEffect reg(String name, MobEffectCategory c) {
        MobEffect e = new MobEffect(c, 0);
        BY_NAME.put("minecraft:" + name, e);
        return e;
    }

    static String nameOf(MobEffect e) {
        for (var en : BY_NAME.entrySet()) if (en.getValue() == e) return en.getKey();
        return null;
    }
}
