// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraftforge.common;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public class Tags {
    public static class Blocks {
        private static final String[] COLORS = {"white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
            "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"};
        /**
         * Members are fixed here; in Forge a tag's contents come from data-pack JSON loaded at
         * runtime.
         */
        public static final TagKey<Block> GLASS = tag("glass").add("glass", "tinted_glass");
        public static final TagKey<Block> GLASS_PANES = tag("glass_panes").add("glass_pane");

        static {
            for (String c : COLORS) {
                GLASS.add(c + "_stained_glass");
                GLASS_PANES.add(c + "_stained_glass_pane");
            }
        }

        private static TagKey<Block> tag(String name) { return TagKey.m_203882_(BuiltInRegistries.f_256975_.key(), new ResourceLocation("forge", name)); }
    }
}
