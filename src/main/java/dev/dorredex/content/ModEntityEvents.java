/*
 * Gives the rift villain, stein and zoom entity types their attribute sets on the mod bus, each
 * built from its entity class's attributes() builder; the beam, portal and thrown reagent get
 * none.
 */
package dev.dorredex.content;

import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dorredex", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ModEntityEvents {

    @SubscribeEvent
    public static void attributes(EntityAttributeCreationEvent event) {
        event.put(ModContent.RIFT_VILLAIN.get(), RiftVillainEntity.attributes().m_22265_());
        event.put(ModContent.STEIN.get(), SteinEntity.attributes().m_22265_());
        event.put(ModContent.ZOOM.get(), ZoomEntity.attributes().m_22265_());
    }

    private ModEntityEvents() {}
}
