// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.layered.AnimationStack;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

public final class PlayerAnimationFactory {
    public static final FactoryHolder ANIMATION_DATA_FACTORY = new FactoryHolder();

    @FunctionalInterface
    public interface Factory {
        IAnimation invoke(AbstractClientPlayer player);
    }

    public static final class FactoryHolder {
        private record Entry(int priority, Factory factory) { }

        private final Map<ResourceLocation, Entry> factories = new LinkedHashMap<>();

        public void registerFactory(ResourceLocation id, int priority, Factory factory) { factories.put(id, new Entry(priority, factory)); }

        /** A new player's animation stack: one layer per registered factory. */
        public AnimationStack build(AbstractClientPlayer player) {
            AnimationStack stack = new AnimationStack();
            for (Entry e : factories.values()) {
                IAnimation a = e.factory.invoke(player);
                if (a != null) stack.addAnimLayer(e.priority, a);
            }
            return stack;
        }
    }
}
