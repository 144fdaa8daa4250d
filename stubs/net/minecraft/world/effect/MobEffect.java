// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.effect;

import java.util.*;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    final Map<Attribute, AttributeModifier> modifiers = new LinkedHashMap<>();

    public MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory getCategory() { return category; }
    public int getColor() { return color; }

    /** Adds an attribute modifier applied while the effect is active, scaled by amplifier + 1. */
    public MobEffect addModifier(Attribute a, double amount, AttributeModifier.Operation op) {
        // The modifier UUID is random here, while vanilla takes a fixed UUID per effect.
        modifiers.put(a, new AttributeModifier(UUID.randomUUID(), "effect", amount, op));
        return this;
    }

    public Map<Attribute, AttributeModifier> modifiers() { return modifiers; }

    @Override
    public String toString() {
        String n = MobEffects.nameOf(this);
        if (n == null && net.minecraft.core.registries.BuiltInRegistries.f_256974_.m_7981_(this) != null)
            n = net.minecraft.core.registries.BuiltInRegistries.f_256974_.m_7981_(this).toString();
        return n != null ? n : getClass().getSimpleName();
    }
}
