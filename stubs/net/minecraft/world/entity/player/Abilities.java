// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable, f_35935_, f_35936_, f_35937_;
    private float flySpeed = 0.05f;

    public float m_35942_() { return flySpeed; }
    public void m_35943_(float v) { flySpeed = v; }

    @Override
    public String toString() {
        return "invulnerable=" + invulnerable + " flying=" + f_35935_ + " mayfly=" + f_35936_ + " instabuild=" + f_35937_ + " flySpeed=" + flySpeed;
    }
}
