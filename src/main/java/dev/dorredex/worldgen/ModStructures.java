/*
 * Holds the mod's deferred registers for structure types and structure piece types, both under the
 * "dorredex" namespace, plus the Cryo Vault and Zoom Lair entries. register must be called on the
 * event bus before any entry's get() is used. CryoVaultPiece and CryoVaultStructure both call
 * get() on these entries.
 */
package dev.dorredex.worldgen;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/** Structure and piece types for the Cryo Vault and the Zoom Lair. */
public final class ModStructures {
    public static final DeferredRegister<StructureType<?>> TYPES =
            DeferredRegister.create(Registries.f_256938_, "dorredex");
    public static final DeferredRegister<StructurePieceType> PIECES =
            DeferredRegister.create(Registries.f_256786_, "dorredex");

    /**
     * The type's supplier returns CryoVaultStructure.CODEC, so vault structures are decoded
     * through that codec.
     */
    public static final RegistryObject<StructureType<CryoVaultStructure>> CRYO_VAULT =
            TYPES.register("cryo_vault", () -> () -> CryoVaultStructure.CODEC);
    /**
     * The cast to ContextlessType routes saved pieces to the tag-only CryoVaultPiece constructor.
     * The id "cryo_vault" also appears in TYPES, which is a separate registry.
     */
    public static final RegistryObject<StructurePieceType> CRYO_VAULT_PIECE =
            PIECES.register("cryo_vault", () -> (StructurePieceType.ContextlessType) CryoVaultPiece::new);

    public static final RegistryObject<StructureType<ZoomLairStructure>> ZOOM_LAIR =
            TYPES.register("zoom_lair", () -> () -> ZoomLairStructure.CODEC);
    public static final RegistryObject<StructurePieceType> ZOOM_LAIR_PIECE =
            PIECES.register("zoom_lair", () -> (StructurePieceType.ContextlessType) ZoomLairPiece::new);

    /** Structure tag {@code dorredex:cryo_vault_map}. */
    public static final TagKey<Structure> CRYO_VAULT_MAP = TagKey.m_203882_(
            Registries.f_256944_, new ResourceLocation("dorredex", "cryo_vault_map"));

    /**
     * Attaches both registers to the bus; call it once.
     */
    public static void register(IEventBus bus) {
        TYPES.register(bus);
        PIECES.register(bus);
    }

    private ModStructures() {
    }
}
