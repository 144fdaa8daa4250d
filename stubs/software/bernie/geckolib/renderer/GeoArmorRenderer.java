// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package software.bernie.geckolib.renderer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.model.GeoModel;

/**
 * Armor as a humanoid model: the parts follow the wearer's model and only those of the
 * worn slot are drawn; the texture comes from the GeckoLib model.
 */
public class GeoArmorRenderer<T extends Item & GeoItem> extends HumanoidModel<LivingEntity> {
    protected final GeoModel<T> model;
    protected T animatable;

    public GeoArmorRenderer(GeoModel<T> model) {
        super(HumanoidModel.layer().bake());
        this.model = model;
    }

    @SuppressWarnings("unchecked")
    public void prepForRender(Entity entity, ItemStack stack, EquipmentSlot slot, HumanoidModel<?> base) {
        animatable = (T) stack.m_41720_();
        for (ModelPart p : root.children.values()) p.visible = false;
        String[] parts = switch (slot.name()) {
            case "HEAD" -> new String[]{"head"};
            case "CHEST" -> new String[]{"body", "right_arm", "left_arm"};
            default -> new String[]{"right_leg", "left_leg"};
        };
        for (String name : parts) {
            ModelPart p = root.m_171324_(name);
            p.m_104315_(base.root.m_171324_(name));
            p.visible = true;
        }
    }

    /**
     * Unlike GeckoLib's, this takes no animatable: it uses the item from the last prepForRender,
     * so it is null before the first call.
     */
    public ResourceLocation getTextureLocation() { return model.getTextureResource(animatable); }
}
