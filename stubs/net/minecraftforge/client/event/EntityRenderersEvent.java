// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraftforge.client.event;

public class EntityRenderersEvent {
    public static class AddLayers { }
    public static class RegisterLayerDefinitions { }
    public static class RegisterRenderers { }
}
