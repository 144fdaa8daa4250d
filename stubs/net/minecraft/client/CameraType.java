// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.client;

public enum CameraType {
    /**
     * Minecraft also has THIRD_PERSON_FRONT, which this enum lacks.
     */
    FIRST_PERSON, THIRD_PERSON_BACK;

    public boolean m_90612_() { return this == FIRST_PERSON; }
}
