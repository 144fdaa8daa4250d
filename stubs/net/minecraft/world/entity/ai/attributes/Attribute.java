// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String id;
    private final double def, min, max;

    public Attribute(String id, double def, double min, double max) {
        this.id = id; this.def = def; this.min = min; this.max = max;
    }

    public String id() { return id; }
    public double defaultValue() { return def; }
    /**
     * NaN stays NaN here, while the host gives min.
     */
    public double sanitize(double v) { return Math.max(min, Math.min(max, v)); }

    @Override
    public String toString() { return id; }
}
