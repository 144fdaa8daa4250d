// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.entity.npc;

import java.util.List;

public record VillagerProfession(String name) {
    public static final VillagerProfession NONE = new VillagerProfession("none");
    public static final VillagerProfession f_35588_ = new VillagerProfession("cartographer");
    /** The professions the host has (each gets its VillagerTradesEvent). */
    public static final List<VillagerProfession> ALL = List.of(NONE, f_35588_);
}
