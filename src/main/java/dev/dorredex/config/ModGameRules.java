package dev.dorredex.config;

import net.minecraft.world.level.GameRules;

/**
 * Game rules registered by the mod. Each rule is editable in-game via {@code /gamerule <name> <value>}.
 */
public final class ModGameRules {

    private ModGameRules() {}

    /**
     * Registered once when the class loads. A second registration under the same name would fail,
     * so init() only needs to trigger loading.
     */
    public static final GameRules.Key<GameRules.IntegerValue> VIBE_DELAY_SECONDS =
            GameRules.m_46189_("dorredexVibeDelaySeconds", GameRules.Category.PLAYER, GameRules.IntegerValue.m_46312_(300));

    /** Loads the class so its rules register. */
    public static void init() {}
}
