/*
 * Defines a visual entity whose one custom value is an RGB colour kept in synced entity data, so a
 * colour set on the server with setColor reaches clients that read it through color(). Its save
 * hooks read and write nothing, and it is spawned on clients through Forge's entity spawning
 * packet.
 */
package dev.dorredex.content;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

/**
 * A purely visual beam entity carrying a synced colour. It has no gameplay of its own and is
 * never saved.
 */
public final class AcceleratorBeamEntity extends Entity {
    /**
     * Synced integer slot for the colour. Any int is accepted as is, with no masking of alpha or
     * high bits.
     */
    private static final EntityDataAccessor<Integer> COLOR =
            SynchedEntityData.m_135353_(AcceleratorBeamEntity.class, EntityDataSerializers.f_135028_);

    public AcceleratorBeamEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    public void setColor(int rgb) {
        this.f_19804_.m_135381_(COLOR, rgb);
    }

    public int color() {
        return this.f_19804_.m_135370_(COLOR);
    }

    @Override
    protected void m_8097_() {
        // Defines the slot with white as its value until setColor is called. The slot must be
        // defined here before any get or set on COLOR.
        this.f_19804_.m_135372_(COLOR, 0xFFFFFF);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {}

    @Override
    protected void m_7380_(CompoundTag tag) {}

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6060_() {
        return false;
    }

    @Override
    public boolean m_142391_() {
        return false;
    }

    @Override
    public boolean m_6783_(double distance) {
        // The argument is a squared distance, so 160 * 160 = 25600 keeps the beam drawn out to 160
        // blocks.
        return distance < 160 * 160;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Forge's spawning packet lets the client create this custom entity type.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
