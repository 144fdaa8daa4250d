// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(List<String> getList) { }
