// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraftforge.common.capabilities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CapabilityManager {
    private static final Map<String, Capability<?>> BY_NAME = new ConcurrentHashMap<>();

    public static <T> Capability<T> get(CapabilityToken<T> token) { return byName(token.getType()); }

    @SuppressWarnings("unchecked")
    static <T> Capability<T> byName(String name) { return (Capability<T>) BY_NAME.computeIfAbsent(name, Capability::new); }
}
