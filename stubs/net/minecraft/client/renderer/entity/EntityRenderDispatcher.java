// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import org.joml.Quaternionf;

/**
 * Entity renderers: built on first use from the providers registered through
 * EntityRenderersEvent.RegisterRenderers, plus the two player skins ("default", "slim").
 */
public class EntityRenderDispatcher {
    public static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();
    public final EntityModelSet models = new EntityModelSet();
    private Map<EntityType<?>, EntityRenderer<?>> renderers;
    private Map<String, PlayerRenderer> skins;

    public Map<EntityType<?>, EntityRenderer<?>> renderers() {
        if (renderers == null) {
            renderers = new LinkedHashMap<>();
            EntityRendererProvider.Context context = new EntityRendererProvider.Context(this);
            PROVIDERS.forEach((type, provider) -> renderers.put(type, provider.create(context)));
        }
        return renderers;
    }

    public Map<String, PlayerRenderer> skins() {
        if (skins == null) {
            EntityRendererProvider.Context context = new EntityRendererProvider.Context(this);
            skins = new LinkedHashMap<>();
            skins.put("default", new PlayerRenderer(context, false));
            skins.put("slim", new PlayerRenderer(context, true));
        }
        return skins;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        // An unknown model name gives null here, so render() returns false; the game falls back to
        // "default".
        if (entity instanceof AbstractClientPlayer player) return (EntityRenderer<? super T>) (Object) skins().get(player.m_108564_());
        return (EntityRenderer<? super T>) renderers().get(entity.m_6095_());
    }

    /** The camera's rotation, for camera-facing quads. */
    public Quaternionf m_253208_() { return Minecraft.m_91087_().f_91063_.m_109153_().rotation(); }

    /** Renders the entity at x, y, z relative to the camera; false when it has no renderer. */
    public <T extends Entity> boolean render(T entity, double x, double y, double z, float partialTick, PoseStack pose, MultiBufferSource buffers) {
        EntityRenderer<? super T> renderer = m_114382_(entity);
        if (renderer == null) return false;
        pose.m_85836_();
        pose.m_85837_(x, y, z);
        renderer.m_7392_(entity, entity.m_146908_(), partialTick, pose, buffers, renderer.packedLight(entity));
        pose.m_85849_();
        return true;
    }
}
