// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.level.dimension;

public class DimensionType {
    private final boolean skyLight, ceiling;
    public final int minY, height, logicalHeight;

    public DimensionType(boolean skyLight, boolean ceiling, int minY, int height, int logicalHeight) {
        this.skyLight = skyLight; this.ceiling = ceiling; this.minY = minY; this.height = height; this.logicalHeight = logicalHeight;
    }

    public boolean f_223549_() { return skyLight; }
    public boolean f_63856_() { return ceiling; }
}
