/*
 * Armor piece that GeckoLib can animate and whose worn model comes from a client-side
 * SuitRenderer. The client extension keeps one renderer per item, made lazily and prepared again
 * with the wearer, stack, slot and vanilla model before each use. The per-item animation cache is
 * held in a field that GeckoLib fetches through getAnimatableInstanceCache; registerControllers
 * adds nothing to it.
 */
package dev.dorredex.content;

import dev.dorredex.client.SuitRenderer;

import java.util.function.Consumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/** A speedster or Zoom suit piece: armor of a {@link SpeedsterSuitMaterial}, drawn by {@link SuitRenderer}. */
public final class SpeedsterSuitItem extends ArmorItem implements GeoItem {
    /**
     * Built once per item from this instance, and handed back unchanged each time GeckoLib asks
     * for the cache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public SpeedsterSuitItem(SpeedsterSuitMaterial material, ArmorItem.Type type, Properties properties) {
        super(material, type, properties);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            // Made on first use, so the renderer class only loads where a piece is drawn.
            private SuitRenderer renderer;

            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity living, ItemStack stack,
                    EquipmentSlot slot, HumanoidModel<?> original) {
                if (renderer == null) renderer = new SuitRenderer();
                // The single renderer serves every entity and slot, so it must be pointed at the
                // current wearer, stack and slot before it is returned.
                renderer.prepForRender(living, stack, slot, original);
                return renderer;
            }
        });
    }

    /** The suit has no animations. */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {}

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
