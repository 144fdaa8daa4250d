// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.damagesource;

import java.util.Set;
import net.minecraft.tags.TagKey;

/**
 * Vanilla's record holds no tag set; its tags come from the registry.
 */
public record DamageType(String msgId, Set<TagKey<DamageType>> tags) {
}
