// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.food;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.effect.MobEffectInstance;

/**
 * Holds nutrition, saturation, always-edible and effects only, without vanilla's meat and
 * fast-eating flags.
 */
public class FoodProperties {
    public record Effect(Supplier<MobEffectInstance> effect, float chance) { }

    private final int nutrition;
    private final float saturationModifier;
    private final boolean alwaysEat;
    private final List<Effect> effects;

    FoodProperties(Builder b) {
        nutrition = b.nutrition;
        saturationModifier = b.saturationModifier;
        alwaysEat = b.alwaysEat;
        effects = List.copyOf(b.effects);
    }

    public int getNutrition() { return nutrition; }
    public float getSaturationModifier() { return saturationModifier; }
    public boolean canAlwaysEat() { return alwaysEat; }
    public List<Effect> getEffects() { return effects; }

    public static class Builder {
        int nutrition;
        float saturationModifier;
        boolean alwaysEat;
        final List<Effect> effects = new ArrayList<>();

        public Builder m_38760_(int n) { nutrition = n; return this; }
        public Builder m_38758_(float s) { saturationModifier = s; return this; }
        public Builder m_38765_() { alwaysEat = true; return this; }
        public Builder effect(Supplier<MobEffectInstance> effect, float chance) { effects.add(new Effect(effect, chance)); return this; }
        public FoodProperties m_38767_() { return new FoodProperties(this); }
    }
}
