// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
    private final UUID id;
    private final String name;
    private final double amount;
    private final Operation op;

    public AttributeModifier(UUID id, String name, double amount, Operation op) {
        this.id = id; this.name = name; this.amount = amount; this.op = op;
    }

    public AttributeModifier(String name, double amount, Operation op) { this(UUID.randomUUID(), name, amount, op); }

    public UUID getId() { return id; }
    public String getName() { return name; }
    public double m_22218_() { return amount; }
    public Operation getOperation() { return op; }

    public static enum Operation { ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL }
}
