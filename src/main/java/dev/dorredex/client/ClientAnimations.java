package dev.dorredex.client;

import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/** Registers the run pose and the flight pose as player-animator layers. */
@Mod.EventBusSubscriber(modid = "dorredex", bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public final class ClientAnimations {
    private ClientAnimations() {}

    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        // the flight pose gets the higher priority of the two layers
        PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(
                new ResourceLocation("dorredex", "run_pose"), 100, RunPoseLayer::new);
        PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(
                new ResourceLocation("dorredex", "fly_pose"), 110, FireFlyLayer::new);
    }
}
