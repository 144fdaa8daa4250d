// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** The host's own registries; vanilla and mod entries are registered into them by their owners. */
public class BuiltInRegistries {
    public static final Registry<Block> f_256975_ = Registry.of(Registries.key("block"));
    public static final Registry<Item> f_257033_ = Registry.of(Registries.key("item"));
    public static final Registry<EntityType<?>> f_256780_ = Registry.of(Registries.key("entity_type"));
    public static final Registry<MobEffect> f_256974_ = Registry.of(Registries.key("mob_effect"));
    public static final Registry<SoundEvent> f_256894_ = Registry.of(Registries.key("sound_event"));
    public static final Registry<ParticleType<?>> f_257034_ = Registry.of(Registries.key("particle_type"));
}
