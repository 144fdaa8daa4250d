/*
 * Makes a PlayerPower reachable through Forge's capability system, so it can be attached to
 * entities and saved with them. Each Provider owns one PlayerPower, returns it only for the
 * matching capability, and passes saving and loading to that object's own NBT methods.
 */
package dev.dorredex.power;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

/** Forge player capability and serialization provider. */
public final class PowerCapability {
    public static final Capability<PlayerPower> CAPABILITY = CapabilityManager.get(new CapabilityToken<>() { });
    public static final ResourceLocation ID = new ResourceLocation("dorredex", "player_power");

    /**
     * Throws IllegalStateException if the entity has no provider attached, so call this only on
     * entities that carry the capability.
     */
    public static PlayerPower get(Entity entity) {
        return entity.getCapability(CAPABILITY)
                .orElseThrow(() -> new IllegalStateException("Missing player power capability"));
    }

    public static final class Provider implements ICapabilitySerializable<CompoundTag> {
        private final PlayerPower data = new PlayerPower();
        private final LazyOptional<PlayerPower> optional = LazyOptional.of(() -> this.data);

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
            // The side argument is ignored; any other capability gets an empty optional.
            return cap == CAPABILITY ? this.optional.cast() : LazyOptional.empty();
        }

        @Override
        public CompoundTag serializeNBT() {
            return this.data.serializeNBT();
        }

        @Override
        public void deserializeNBT(CompoundTag nbt) {
            this.data.deserializeNBT(nbt);
        }

        /**
         * Invalidated optionals report the data as absent to anyone holding them.
         */
        public void invalidate() {
            this.optional.invalidate();
        }
    }

    private PowerCapability() { }
}
