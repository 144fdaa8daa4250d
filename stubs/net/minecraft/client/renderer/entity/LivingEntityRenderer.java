// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

/** Draws the model with the entity's texture, then every layer, in body-facing model space. */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected final M model;
    public final List<RenderLayer<T, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        f_114477_ = shadowRadius;
    }

    @Override
    public M m_7200_() { return model; }

    public boolean m_115326_(RenderLayer<T, M> layer) { return layers.add(layer); }

    /** Poses the model before drawing. */
    protected void setupAnim(T entity, float partialTick) { }

    /** Turns the model to the body's facing. */
    protected void setupRotations(T entity, PoseStack pose) { pose.m_252781_(Axis.f_252436_.m_252977_(180 - entity.f_20883_)); }

    /** Worn armor whose item gives a GeckoLib armor model through its client extensions (vanilla armor models are not drawn). */
    private void renderArmor(T entity, HumanoidModel<?> base, PoseStack pose, MultiBufferSource buffers, int light) {
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack stack = entity.m_6844_(slot);
            if (stack.m_41619_()
                    || !(IClientItemExtensions.of(stack.m_41720_()).getHumanoidArmorModel(entity, stack, slot, base) instanceof GeoArmorRenderer<?> geo)) continue;
            geo.prepForRender(entity, stack, slot, base);
            geo.renderToBuffer(pose, buffers.m_6299_(RenderType.entityCutout(geo.getTextureLocation())), light, OverlayTexture.f_118083_, 1, 1, 1, 1);
        }
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.m_85836_();
        setupRotations(entity, pose);
        pose.m_85841_(-1, -1, 1);
        pose.m_85837_(0, -1.501, 0);
        setupAnim(entity, partialTick);
        if (!entity.m_20145_()) {
            // Uses the fixed no-overlay value here, whereas Minecraft derives the overlay from the
            // entity's hurt and death state.
            model.renderToBuffer(pose, buffers.m_6299_(RenderType.entityCutout(m_5478_(entity))), light, OverlayTexture.f_118083_, 1, 1, 1, 1);
            // Minecraft draws worn armor through a separate armor layer; this stub draws it
            // inline, right after the body model.
            if (model instanceof HumanoidModel<?> humanoid) renderArmor(entity, humanoid, pose, buffers, light);
        }
        // Limb swing and limb swing amount are always passed as 0 here, and body yaw is not
        // interpolated by partialTick, unlike Minecraft.
        for (RenderLayer<T, M> layer : layers)
            layer.m_6494_(pose, buffers, light, entity, 0, 0, partialTick, entity.f_19797_ + partialTick,
                    entity.m_146908_() - entity.f_20883_, entity.m_146909_());
        pose.m_85849_();
    }
}
