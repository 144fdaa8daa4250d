// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item FILLED_MAP = register("filled_map", new MapItem(new Item.Properties()));
    public static final Item f_151049_ = register("amethyst_shard");
    public static final Item f_151052_ = register("copper_ingot");
    public static final Item f_42415_ = register("diamond");
    public static final Item f_42416_ = register("iron_ingot");
    public static final Item f_42417_ = register("gold_ingot");
    public static final Item f_42419_ = register("netherite_scrap");
    public static final Item f_42451_ = register("redstone");
    public static final Item f_42454_ = register("leather");
    public static final Item f_42522_ = register("compass");
    public static final Item f_42534_ = register("lapis_lazuli");
    public static final Item f_42616_ = register("emerald");

    // Loading this class registers the vanilla items above under minecraft:<name>, and a block item per vanilla block.
    static {
        // Every minecraft block without an item of the same id gets a plain BlockItem here, where
        // Minecraft gives some blocks no item and others special item classes.
        if (net.minecraft.world.level.block.Blocks.f_50016_ != null)
            for (ResourceLocation id : java.util.List.copyOf(BuiltInRegistries.f_256975_.keySet()))
                if (id.m_135827_().equals("minecraft") && !BuiltInRegistries.f_257033_.containsKey(id))
                    register(id.m_135815_(), new BlockItem(BuiltInRegistries.f_256975_.get(id), new Item.Properties()));
    }

    public static void bootstrap() { }

    private static Item register(String name) { return register(name, new Item(new Item.Properties())); }

    private static Item register(String name, Item item) {
        BuiltInRegistries.f_257033_.register(new ResourceLocation("minecraft", name), item);
        return item;
    }
}
