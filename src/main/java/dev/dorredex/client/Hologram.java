package dev.dorredex.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/** The accelerator's missing-block hologram: a ghost block at each position the server sent. */
@Mod.EventBusSubscriber(modid = "dorredex", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class Hologram {
    /** By kind, as AcceleratorRitual names them: tinted glass, plating, redstone block. */
    private static final int[] RGB = {0x8C4DE6, 0xFF8026, 0xFF1A1A};
    /** Corner indices of the six faces; corner bit 1 is +x, bit 2 is +y, bit 4 is +z. */
    private static final int[] FACES = {0, 2, 6, 4, 1, 5, 7, 3, 0, 4, 5, 1, 2, 3, 7, 6, 0, 1, 3, 2, 4, 6, 7, 5};

    /**
     * Parallel arrays: kinds[i] is the kind of positions[i]. Both start empty, so render draws
     * nothing until set is called.
     */
    private static long[] positions = new long[0];
    private static byte[] kinds = new byte[0];

    private Hologram() {}

    /** Replaces what is shown; empty arrays clear it. */
    public static void set(long[] pos, byte[] kind) {
        // The arrays are kept as given, not copied. Neither may be null, since render reads both
        // lengths.
        positions = pos;
        kinds = kind;
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || positions.length == 0) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        Vec3 cam = event.getCamera().m_90583_();
        Matrix4f m = event.getPoseStack().m_85850_().m_252922_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        VertexConsumer out = buffers.m_6299_(RenderType.m_110502_());
        // Only indices that both arrays have are drawn; extra entries in the longer array are
        // ignored.
        for (int i = 0; i < Math.min(positions.length, kinds.length); i++) {
            BlockPos p = BlockPos.m_122022_(positions[i]);
            // box centres on x and z, hence the +0.5; y is the block's floor. Block (10, 64, -3)
            // seen from (10.5, 65.6, -2.5) gives (0, -1.6, 0). floorMod puts any kind byte on the
            // table: 3 gives 0, -1 gives 2.
            box(out, m, p.m_123341_() + 0.5 - cam.f_82479_, p.m_123342_() - cam.f_82480_,
                    p.m_123343_() + 0.5 - cam.f_82481_, 1, 1, 0, RGB[Math.floorMod(kinds[i], RGB.length)], 0.35F);
        }
        buffers.m_109912_(RenderType.m_110502_());
    }

    /** A box standing on (x, y, z), camera-relative, w wide and h high, turned by yaw degrees;
     *  each face is drawn in both windings so it shows from inside and out. */
    static void box(VertexConsumer out, Matrix4f m, double x, double y, double z, double w, double h,
            float yaw, int rgb, float a) {
        float r = (rgb >> 16 & 255) / 255F, g = (rgb >> 8 & 255) / 255F, b = (rgb & 255) / 255F;
        // This is half the width turned by yaw. At 0 degrees c is w/2 and s is 0; at 90 degrees
        // the two swap.
        double c = Math.cos(Math.toRadians(yaw)) * w / 2, s = Math.sin(Math.toRadians(yaw)) * w / 2;
        // Each face has four corner indices. k from 4 to 7 walks them backwards (3, 2, 1, 0), so
        // one box is 6 × 8 = 48 vertices.
        for (int f = 0; f < FACES.length; f += 4)
            for (int k = 0; k < 8; k++) {
                int i = FACES[f + (k < 4 ? k : 7 - k)];
                // Bits 1 and 4 become -1 or +1: the corner's side in x and z before turning.
                int dx = (i & 1) * 2 - 1, dz = (i >> 2 & 1) * 2 - 1;
                out.m_252986_(m, (float) (x + dx * c - dz * s), (float) (y + (i >> 1 & 1) * h),
                        (float) (z + dx * s + dz * c)).m_85950_(r, g, b, a).m_5752_();
            }
    }
}
