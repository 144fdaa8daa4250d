package dev.dorredex.client;

import net.minecraft.Util;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Cosmetic body jitter for players with a Phase effect: a small seeded translation of the rendered
 * model, undone after the player is drawn. It never moves the player itself.
 */
@Mod.EventBusSubscriber(modid = "dorredex", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class SpeedsterBody {

    // The offset we applied this frame, so the Post event can undo it exactly.
    private static double offX, offY, offZ;

    @SubscribeEvent
    public static void pre(RenderPlayerEvent.Pre event) {
        // Reset first so a player with no effect leaves an offset of zero for post to undo.
        offX = offY = offZ = 0.0;
        Player p = event.getEntity();
        if (PhaseState.effectColor(p) == null) return;

        double amp = 0.012;

        // A trig composite on a per-player offset so crowds don't jitter in unison; each axis uses
        // different frequencies.
        double t = Util.m_137550_() * 0.05 + p.m_19879_() * 17.0;
        offX = Math.sin(t * 1.3) * Math.cos(t * 0.7) * amp;
        // Vertical jitter is half the horizontal amplitude.
        offY = Math.sin(t * 1.9 + 1.0) * amp * 0.5;
        offZ = Math.cos(t * 1.1 + 2.0) * Math.sin(t * 0.9) * amp;
        // The same values are stored so post reverses exactly this translation.
        event.getPoseStack().m_85837_(offX, offY, offZ);
    }

    @SubscribeEvent
    public static void post(RenderPlayerEvent.Post event) {
        // Undo our offset so nothing rendered afterwards is left displaced.
        event.getPoseStack().m_85837_(-offX, -offY, -offZ);
        // Cleared so a later post without a matching pre undoes nothing.
        offX = offY = offZ = 0;
    }

    private SpeedsterBody() {}
}
