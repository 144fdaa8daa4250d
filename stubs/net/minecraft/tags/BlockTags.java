// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.tags;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** Block tags the mod reads, with their vanilla members. */
public class BlockTags {
    private static final String[] WOODS = {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry"};

    public static final TagKey<Block> f_13035_ = tag("leaves", "azalea_leaves", "flowering_azalea_leaves");
    public static final TagKey<Block> f_13106_ = tag("logs", "crimson_stem", "warped_stem", "bamboo_block");
    public static final TagKey<Block> f_13047_ = tag("ice", "ice", "packed_ice", "blue_ice", "frosted_ice");
    public static final TagKey<Block> f_144279_ = tag("snow", "snow", "snow_block", "powder_snow");
    public static final TagKey<Block> f_144274_ = tag("dirt", "dirt", "grass_block", "podzol", "coarse_dirt", "mycelium", "rooted_dirt", "moss_block", "mud", "muddy_mangrove_roots");
    public static final TagKey<Block> f_13029_ = tag("sand", "sand", "red_sand", "suspicious_sand");
    public static final TagKey<Block> f_13061_ = tag("base_stone_overworld", "stone", "granite", "diorite", "andesite", "tuff", "deepslate");
    /**
     * The host's terracotta tag holds plain terracotta and all sixteen dyed colours. This stub
     * lists only six colours, so the rest test as outside the tag.
     */
    public static final TagKey<Block> f_198156_ = tag("terracotta", "terracotta", "white_terracotta", "orange_terracotta", "yellow_terracotta", "red_terracotta", "brown_terracotta", "light_gray_terracotta");

    static {
        for (String w : WOODS) {
            f_13035_.add(w + "_leaves");
            f_13106_.add(w + "_log", w + "_wood", "stripped_" + w + "_log", "stripped_" + w + "_wood");
        }
    }

    private static TagKey<Block> tag(String name, String... members) {
        return TagKey.m_203882_(ResourceKey.<Block>m_135788_(new ResourceLocation("block")), new ResourceLocation(name)).add(members);
    }
}
