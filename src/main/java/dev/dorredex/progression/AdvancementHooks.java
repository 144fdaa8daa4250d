package dev.dorredex.progression;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class AdvancementHooks {
    public static void powerGained(ServerPlayer player) {
        award(player, "gained_power");
    }

    public static void levelFive(ServerPlayer player) {
        award(player, "level_five");
    }

    public static void milestone(ServerPlayer player, String id) {
        award(player, id);
    }

    // Grants every criterion of the advancement, if it exists.
    private static void award(ServerPlayer player, String id) {
        // Advancement ids live under the dorredex namespace; an unknown id yields null and
        // nothing is awarded.
        Advancement advancement = player.f_8924_.m_129889_().m_136041_(new ResourceLocation("dorredex", id));
        if (advancement != null) {
            // Awarding each criterion key completes the advancement whatever its requirements are.
            advancement.m_138325_().keySet()
                    .forEach(criterion -> player.m_8960_().m_135988_(advancement, criterion));
        }
    }

    private AdvancementHooks() {}
}
