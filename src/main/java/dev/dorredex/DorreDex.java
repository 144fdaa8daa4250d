/*
 * Mod entry point. The constructor registers content and structures on the mod event bus and
 * initialises game rules. It adds network setup and capability registration as listeners on that
 * bus, then builds the config specs and registers a client config and a separately named common
 * config. Last, it subscribes the static CommonEvents handlers on the global Forge bus.
 */
package dev.dorredex;

import dev.dorredex.config.ModGameRules;
import dev.dorredex.config.VVConfig;
import dev.dorredex.content.ModContent;
import dev.dorredex.network.ModNetwork;
import dev.dorredex.server.CommonEvents;
import dev.dorredex.worldgen.ModStructures;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(DorreDex.MOD_ID)
public final class DorreDex {
    public static final String MOD_ID = "dorredex";

    public DorreDex() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModContent.register(modBus);
        ModStructures.register(modBus);
        ModGameRules.init();
        modBus.addListener(ModNetwork::commonSetup);
        modBus.addListener(CommonEvents::registerCapabilities);
        // init is called here, before the two lines below read CLIENT_SPEC and ADVANCED_SPEC.
        VVConfig.init();
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, VVConfig.CLIENT_SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, VVConfig.ADVANCED_SPEC, "dorredex-advanced.toml");
        MinecraftForge.EVENT_BUS.register(CommonEvents.class);
    }
}
