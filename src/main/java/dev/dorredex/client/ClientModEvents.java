/*
 * Defines the mod's key mappings in one controls category with their default keys, and registers
 * each on the mod event bus so they can be rebound; ClientForgeEvents reads them during client
 * ticks.
 */
package dev.dorredex.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "dorredex", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientModEvents {
    public static final String CATEGORY = "key.categories.dorredex";
    /**
     * Each mapping is built once when the class loads and shared with ClientForgeEvents for its
     * press and hold checks.
     */
    public static final KeyMapping TOGGLE = key("key.dorredex.toggle", GLFW.GLFW_KEY_R);
    public static final KeyMapping PRIMARY = key("key.dorredex.primary", GLFW.GLFW_KEY_V);
    public static final KeyMapping SECONDARY = key("key.dorredex.secondary", GLFW.GLFW_KEY_B);
    public static final KeyMapping SELECT = key("key.dorredex.select", GLFW.GLFW_KEY_G);
    public static final KeyMapping SPEED_UP = key("key.dorredex.speed_up", GLFW.GLFW_KEY_RIGHT_BRACKET);
    public static final KeyMapping SPEED_DOWN = key("key.dorredex.speed_down", GLFW.GLFW_KEY_LEFT_BRACKET);
    public static final KeyMapping WALL_RUN = key("key.dorredex.wall_run", GLFW.GLFW_KEY_C);
    public static final KeyMapping PHASE = key("key.dorredex.phase", GLFW.GLFW_KEY_Z);
    public static final KeyMapping UTILITY = key("key.dorredex.utility", GLFW.GLFW_KEY_N);

    /**
     * Builds a keyboard mapping for id with the given GLFW key code in this mod's category.
     */
    private static KeyMapping key(String id, int code) {
        return new KeyMapping(id, InputConstants.Type.KEYSYM, code, CATEGORY);
    }

    @SubscribeEvent
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(TOGGLE);
        event.register(PRIMARY);
        event.register(SECONDARY);
        event.register(SELECT);
        event.register(UTILITY);
        event.register(SPEED_UP);
        event.register(WALL_RUN);
        event.register(PHASE);
        event.register(SPEED_DOWN);
    }

    private ClientModEvents() {
    }
}
