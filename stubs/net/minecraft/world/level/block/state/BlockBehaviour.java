// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    public final Properties props;

    protected BlockBehaviour(Properties props) { this.props = props; }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
    }

    public static class Properties {
        public float hardness, resistance;
        public boolean air, replaceable, collision = true, flammable, requiresTool, noOcclusion, noLoot;
        public MapColor color = MapColor.NONE;
        public ToIntFunction<BlockState> light = s -> 0;
        public Fluid fluid;

        public static Properties m_284310_() { return new Properties(); }
        public Properties m_284180_(MapColor c) { color = c; return this; }
        /**
         * Negative resistance is kept as given; the game clamps it to zero.
         */
        public Properties m_60913_(float h, float r) { hardness = h; resistance = r; return this; }
        public Properties m_60999_() { requiresTool = true; return this; }
        public Properties m_60955_() { noOcclusion = true; return this; }
        public Properties m_60953_(ToIntFunction<BlockState> f) { light = f; return this; }
        public Properties m_222994_() { noLoot = true; return this; }
        public Properties air() { air = replaceable = true; collision = false; return this; }
        /**
         * Clearing collision here differs from the game, where replaceable sets only the
         * replaceable flag.
         */
        public Properties replaceable() { replaceable = true; collision = false; return this; }
        /**
         * The game also turns off occlusion here.
         */
        public Properties noCollision() { collision = false; return this; }
        public Properties flammable() { flammable = true; return this; }
        public Properties fluid(Fluid f) { fluid = f; return replaceable(); }
    }
}
