// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

// One player's progress: criteria granted per advancement; an advancement completes once, printed as "[advancement] <id>".
public class PlayerAdvancements {
    private final Map<ResourceLocation, Set<String>> granted = new HashMap<>();
    private final Set<ResourceLocation> done = new LinkedHashSet<>();

    public boolean m_135988_(Advancement advancement, String criterion) {
        ResourceLocation id = advancement.getId();
        if (done.contains(id) || !advancement.m_138325_().containsKey(criterion)) return false;
        Set<String> got = granted.computeIfAbsent(id, k -> new HashSet<>());
        if (!got.add(criterion)) return false;
        // Completion needs every criterion here; Minecraft needs one per requirement group.
        if (got.containsAll(advancement.m_138325_().keySet()) && done.add(id)) System.out.println("[advancement] " + id);
        return true;
    }

    public boolean isDone(ResourceLocation id) { return done.contains(id); }

    public Set<ResourceLocation> getDone() { return done; }
}
