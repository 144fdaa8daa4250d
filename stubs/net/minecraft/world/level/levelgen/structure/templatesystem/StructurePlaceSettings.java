// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class StructurePlaceSettings {
    public boolean ignoreEntities;
    public RandomSource random;
    public BoundingBox box;

    public StructurePlaceSettings m_74392_(boolean ignore) { ignoreEntities = ignore; return this; }
    public StructurePlaceSettings m_230324_(RandomSource r) { random = r; return this; }
    public StructurePlaceSettings m_74381_(BoundingBox b) { box = b; return this; }
}
