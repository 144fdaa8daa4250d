// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import net.minecraft.core.Direction;

public class DirectionProperty extends EnumProperty<Direction> {
    protected DirectionProperty(String name, List<Direction> values) { super(name, values); }

    public static DirectionProperty create(String name, boolean horizontal) {
        return new DirectionProperty(name, horizontal ? List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST) : List.of(Direction.values()));
    }
}
