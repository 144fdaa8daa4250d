// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor NONE = new MapColor(0, 0), f_283748_ = new MapColor(11, 0x707070), f_283750_ = new MapColor(6, 0xA7A7A7),
            f_283828_ = new MapColor(5, 0xA0A0FF), f_283906_ = new MapColor(29, 0x191919);
    public final int id, col;

    public MapColor(int id, int col) { this.id = id; this.col = col; }
}
