// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Fluids;

public class Blocks {
    public static final Block f_50016_ = reg("air", new Block(Properties.m_284310_().air()));
    /**
     * Stone, obsidian and the other hard blocks here never set the needs-a-tool flag, which the
     * game sets for them.
     */
    public static final Block f_50069_ = reg("stone", new Block(Properties.m_284310_().m_60913_(1.5F, 6F)));
    public static final Block f_50752_ = reg("bedrock", new Block(Properties.m_284310_().m_60913_(-1F, 3600000F)));
    public static final Block DIRT = reg("dirt", new Block(Properties.m_284310_().m_60913_(0.5F, 0.5F)));
    public static final Block f_50440_ = reg("grass_block", new Block(Properties.m_284310_().m_60913_(0.6F, 0.6F)));
    /**
     * Water, lava, leaves, snow, slabs, fences, panes and campfires carry no state properties in
     * this stub, unlike the game, so property text for them fails to parse.
     */
    public static final Block f_49990_ = reg("water", new Block(Properties.m_284310_().m_60913_(100F, 100F).fluid(Fluids.WATER)));
    public static final Block LAVA = reg("lava", new Block(Properties.m_284310_().m_60913_(100F, 100F).fluid(Fluids.LAVA).m_60953_(st -> 15)));
    public static final Block f_49992_ = reg("sand", new Block(Properties.m_284310_().m_60913_(0.5F, 0.5F)));
    public static final Block f_49993_ = reg("red_sand", new Block(Properties.m_284310_().m_60913_(0.5F, 0.5F)));
    public static final Block f_49994_ = reg("gravel", new Block(Properties.m_284310_().m_60913_(0.6F, 0.6F)));
    public static final Block f_50129_ = reg("clay", new Block(Properties.m_284310_().m_60913_(0.6F, 0.6F)));
    public static final Block f_50062_ = reg("sandstone", new Block(Properties.m_284310_().m_60913_(0.8F, 0.8F)));
    public static final Block f_50394_ = reg("red_sandstone", new Block(Properties.m_284310_().m_60913_(0.8F, 0.8F)));
    public static final Block f_50599_ = reg("podzol", new Block(Properties.m_284310_().m_60913_(0.5F, 0.5F)));
    public static final Block f_50195_ = reg("mycelium", new Block(Properties.m_284310_().m_60913_(0.6F, 0.6F)));
    public static final Block f_152481_ = reg("dirt_path", new Block(Properties.m_284310_().m_60913_(0.65F, 0.65F)));
    public static final Block f_50546_ = reg("coarse_dirt", new Block(Properties.m_284310_().m_60913_(0.5F, 0.5F)));
    public static final Block f_50652_ = reg("cobblestone", new Block(Properties.m_284310_().m_60913_(2F, 6F)));
    public static final Block f_50079_ = reg("mossy_cobblestone", new Block(Properties.m_284310_().m_60913_(2F, 6F)));
    public static final Block f_50334_ = reg("andesite", new Block(Properties.m_284310_().m_60913_(1.5F, 6F)));
    public static final Block f_50387_ = reg("polished_andesite", new Block(Properties.m_284310_().m_60913_(1.5F, 6F)));
    public static final Block f_152496_ = reg("tuff", new Block(Properties.m_284310_().m_60913_(1.5F, 6F)));
    public static final Block f_152550_ = reg("deepslate", new Block(Properties.m_284310_().m_60913_(3F, 6F)));
    public static final Block f_50222_ = reg("stone_bricks", new Block(Properties.m_284310_().m_60913_(1.5F, 6F)));
    public static final Block f_50223_ = reg("mossy_stone_bricks", new Block(Properties.m_284310_().m_60913_(1.5F, 6F)));
    public static final Block f_50224_ = reg("cracked_stone_bricks", new Block(Properties.m_284310_().m_60913_(1.5F, 6F)));
    public static final Block f_50225_ = reg("chiseled_stone_bricks", new Block(Properties.m_284310_().m_60913_(1.5F, 6F)));
    public static final Block f_152544_ = reg("moss_block", new Block(Properties.m_284310_().m_60913_(0.1F, 0.1F)));
    public static final Block f_152543_ = reg("moss_carpet", new Block(Properties.m_284310_().m_60913_(0.1F, 0.1F).replaceable()));
    public static final Block f_50058_ = reg("glass", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60955_()));
    public static final Block f_152498_ = reg("tinted_glass", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60955_()));
    public static final Block GLASS_PANE = reg("glass_pane", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60955_()));
    public static final Block f_50080_ = reg("obsidian", new Block(Properties.m_284310_().m_60913_(50F, 1200F)));
    public static final Block f_50723_ = reg("crying_obsidian", new Block(Properties.m_284310_().m_60913_(50F, 1200F).m_60953_(st -> 10)));
    public static final BaseFireBlock f_50083_ = reg("fire", new BaseFireBlock(Properties.m_284310_().replaceable().m_60953_(st -> 15)));
    public static final BaseFireBlock f_50084_ = reg("soul_fire", new BaseFireBlock(Properties.m_284310_().replaceable().m_60953_(st -> 10)));
    /**
     * The campfire always emits 15 here; in the game it gives light only while lit.
     */
    public static final Block f_50683_ = reg("campfire", new Block(Properties.m_284310_().m_60913_(2F, 2F).m_60955_().m_60953_(st -> 15)));
    public static final ChestBlock f_50087_ = reg("chest", new ChestBlock(Properties.m_284310_().m_60913_(2.5F, 2.5F).m_60955_()));
    public static final Block f_50075_ = reg("iron_block", new Block(Properties.m_284310_().m_60913_(5F, 6F)));
    public static final Block f_50330_ = reg("redstone_block", new Block(Properties.m_284310_().m_60913_(5F, 6F)));
    public static final Block f_50353_ = reg("coal_block", new Block(Properties.m_284310_().m_60913_(5F, 6F)));
    public static final Block f_152504_ = reg("copper_block", new Block(Properties.m_284310_().m_60913_(3F, 6F)));
    public static final Block f_152598_ = reg("cut_copper", new Block(Properties.m_284310_().m_60913_(3F, 6F)));
    public static final Block ICE = reg("ice", new Block(Properties.m_284310_().m_60913_(0.5F, 0.5F)));
    public static final Block f_50354_ = reg("packed_ice", new Block(Properties.m_284310_().m_60913_(0.5F, 0.5F)));
    public static final Block f_50568_ = reg("blue_ice", new Block(Properties.m_284310_().m_60913_(2.8F, 2.8F)));
    public static final Block f_50449_ = reg("frosted_ice", new Block(Properties.m_284310_().m_60913_(0.5F, 0.5F)));
    public static final Block SNOW = reg("snow", new Block(Properties.m_284310_().m_60913_(0.1F, 0.1F).replaceable()));
    public static final Block f_50127_ = reg("snow_block", new Block(Properties.m_284310_().m_60913_(0.2F, 0.2F)));
    public static final Block f_152499_ = reg("powder_snow", new Block(Properties.m_284310_().m_60913_(0.25F, 0.25F).noCollision()));
    public static final Block f_50730_ = reg("blackstone", new Block(Properties.m_284310_().m_60913_(1.5F, 6F)));
    public static final Block f_50137_ = reg("basalt", new Block(Properties.m_284310_().m_60913_(1.25F, 4.2F)));
    public static final Block f_50450_ = reg("magma_block", new Block(Properties.m_284310_().m_60913_(0.5F, 0.5F).m_60953_(st -> 3)));
    public static final Block f_50128_ = reg("cactus", new Block(Properties.m_284310_().m_60913_(0.4F, 0.4F).m_60955_()));
    public static final Block SOUL_SAND = reg("soul_sand", new Block(Properties.m_284310_().m_60913_(0.5F, 0.5F)));
    public static final Block NETHERRACK = reg("netherrack", new Block(Properties.m_284310_().m_60913_(0.4F, 0.4F)));
    public static final Block END_STONE = reg("end_stone", new Block(Properties.m_284310_().m_60913_(3F, 9F)));
    public static final Block f_50386_ = reg("sea_lantern", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60953_(st -> 15)));
    public static final LanternBlock f_50681_ = reg("lantern", new LanternBlock(Properties.m_284310_().m_60913_(3.5F, 3.5F).m_60955_().m_60953_(st -> 15)));
    public static final WallTorchBlock f_50082_ = reg("wall_torch", new WallTorchBlock(Properties.m_284310_().noCollision().m_60953_(st -> 14)));
    public static final Block TORCH = reg("torch", new Block(Properties.m_284310_().noCollision().m_60953_(st -> 14)));
    public static final Block f_50183_ = reg("iron_bars", new Block(Properties.m_284310_().m_60913_(5F, 6F).m_60955_()));
    public static final Block f_50184_ = reg("chain", new Block(Properties.m_284310_().m_60913_(5F, 6F).m_60955_()));
    public static final Block f_50156_ = reg("rail", new Block(Properties.m_284310_().m_60913_(0.7F, 0.7F).noCollision()));
    public static final RotatedPillarBlock OAK_LOG = reg("oak_log", new RotatedPillarBlock(Properties.m_284310_().m_60913_(2F, 2F).flammable()));
    public static final RotatedPillarBlock f_50000_ = reg("spruce_log", new RotatedPillarBlock(Properties.m_284310_().m_60913_(2F, 2F).flammable()));
    public static final Block OAK_PLANKS = reg("oak_planks", new Block(Properties.m_284310_().m_60913_(2F, 3F).flammable()));
    public static final Block OAK_LEAVES = reg("oak_leaves", new Block(Properties.m_284310_().m_60913_(0.2F, 0.2F).m_60955_().flammable()));
    public static final Block f_50399_ = reg("spruce_slab", new Block(Properties.m_284310_().m_60913_(2F, 3F).m_60955_().flammable()));
    public static final StairBlock f_50269_ = reg("spruce_stairs", new StairBlock(Properties.m_284310_().m_60913_(2F, 3F).m_60955_().flammable()));
    public static final Block f_50505_ = reg("spruce_fence", new Block(Properties.m_284310_().m_60913_(2F, 3F).m_60955_().flammable()));
    public static final Block f_50611_ = reg("barrel", new Block(Properties.m_284310_().m_60913_(2.5F, 2.5F).flammable()));
    public static final Block f_50504_ = reg("hay_block", new Block(Properties.m_284310_().m_60913_(0.5F, 0.5F).flammable()));
    public static final Block f_50291_ = reg("yellow_terracotta", new Block(Properties.m_284310_().m_60913_(1.25F, 4.2F)));
    public static final Block f_50288_ = reg("orange_terracotta", new Block(Properties.m_284310_().m_60913_(1.25F, 4.2F)));

    static {
        // Only four concrete colours are registered, out of the game's sixteen, and none of them
        // gets a field.
        for (String c : new String[]{"white", "black", "gray", "red"}) reg(c + "_concrete", new Block(Properties.m_284310_().m_60913_(1.8F, 1.8F)));
    }

    /**
     * Empty body; calling it only makes this class load, which registers the blocks above.
     */
    static void init() {
    }

    /** A block state from text like "minecraft:lantern[hanging=true]"; null when the block or a property is unknown. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static BlockState parse(String text) {
        int b = text.indexOf('['), e = text.lastIndexOf(']');
        if (b >= 0 && e < b) return null;
        // Any game block not listed above gives null here.
        ResourceLocation id = ResourceLocation.m_135820_(b < 0 ? text : text.substring(0, b));
        Block block = id == null ? null : BuiltInRegistries.f_256975_.get(id);
        if (block == null) return null;
        BlockState st = block.m_49966_();
        // Empty brackets, as in stone[], give null here, and a repeated property keeps its last
        // value; the game's block state parser accepts the first and rejects the second.
        if (b >= 0) for (String kv : text.substring(b + 1, e).split(",")) {
            String[] p = kv.split("=");
            Property prop = p.length == 2 ? block.stateDefinition().property(p[0].trim()) : null;
            Comparable v = prop == null ? null : prop.parse(p[1].trim());
            if (v == null) return null;
            st = st.m_61124_(prop, v);
        }
        return st;
    }

    private static <B extends Block> B reg(String name, B block) {
        BuiltInRegistries.f_256975_.register(new ResourceLocation(name), block);
        return block;
    }
}
