// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.client.player;

import dev.kosmx.playerAnim.api.layered.AnimationStack;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class AbstractClientPlayer extends Player {
    /** Skin model: "default" or "slim". */
    public String modelName = "default";
    private AnimationStack animation;

    protected AbstractClientPlayer(Level level, String name) { super(level, name); }

    /**
     * Here a plain field; the game takes this from the player's skin.
     */
    public String m_108564_() { return modelName; }

    /** The player-animator layers, made from the registered factories on first use. */
    public AnimationStack animationStack() {
        if (animation == null) animation = PlayerAnimationFactory.ANIMATION_DATA_FACTORY.build(this);
        return animation;
    }
}
