package dev.dorredex.content;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Kinetic Metabolism: a beneficial effect with no behaviour of its own.
 */
public final class KineticMetabolismEffect extends MobEffect {
    public KineticMetabolismEffect() {
        // This is the effect's particle and icon tint colour.
        super(MobEffectCategory.BENEFICIAL, 0xECB02C);
    }
}
