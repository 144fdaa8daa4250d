/*
 * Declares the mod's content as static RegistryObject handles on five DeferredRegister instances:
 * blocks, items, mob effects, entity types and creative tabs. Each handle exists as soon as the
 * class loads, but its supplier runs only after register(bus) has attached the registries to the
 * mod event bus and registration fires. Because of that delay, suppliers can call get() on handles
 * from other registries: block items on their blocks, food on its effect, and the tab on every
 * item. Suit pieces go through two helpers that also collect their handles into lists, and the
 * creative tab walks those lists to show them.
 */
package dev.dorredex.content;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** All block, item, entity, effect and creative-tab registrations for the mod. */
public final class ModContent {

    /* ----- deferred registries ----- */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "dorredex");
    /**
     * Every registry here uses the namespace "dorredex", so each id below resolves to
     * "dorredex:<name>"; a repeated name within one registry is rejected at registration.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "dorredex");
    /**
     * Unlike the other four registries, this one is created from a key in Registries rather than
     * from ForgeRegistries; its only entry is TAB.
     */
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "dorredex");

    /* ----- entities ----- */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "dorredex");

    /**
     * The beam and the portal are the only types that call setShouldReceiveVelocityUpdates(false).
     * In each builder, the final m_20712_ call gets the same string as the registry name, so a
     * rename has to change both.
     */
    public static final RegistryObject<EntityType<AcceleratorBeamEntity>> ACCELERATOR_BEAM = ENTITIES.register(
            "accelerator_beam", () -> EntityType.Builder.<AcceleratorBeamEntity>m_20704_(AcceleratorBeamEntity::new,
                            MobCategory.MISC)
                    .m_20699_(0.6F, 0.6F).m_20716_().m_20719_().m_20702_(12).m_20717_(1)
                    .setShouldReceiveVelocityUpdates(false).m_20712_("accelerator_beam"));

    /**
     * The portal is much larger than the other entities, so its hitbox is 2.4 by 3.2 blocks, while
     * its builder chain otherwise matches the beam's apart from tracking range and update interval.
     */
    public static final RegistryObject<EntityType<BreachPortalEntity>> BREACH_PORTAL = ENTITIES.register(
            "breach_portal", () -> EntityType.Builder.<BreachPortalEntity>m_20704_(BreachPortalEntity::new,
                            MobCategory.MISC)
                    .m_20699_(2.4F, 3.2F).m_20716_().m_20719_().m_20702_(10).m_20717_(20)
                    .setShouldReceiveVelocityUpdates(false).m_20712_("breach_portal"));

    /**
     * Built without an explicit type witness and with a shorter chain than the MISC types;
     * ModEntityEvents supplies its attribute set.
     */
    public static final RegistryObject<EntityType<RiftVillainEntity>> RIFT_VILLAIN = ENTITIES.register(
            "rift_villain", () -> EntityType.Builder.m_20704_(RiftVillainEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.8F).m_20702_(10).m_20712_("rift_villain"));

    /**
     * Uses the same m_20699_ values as RIFT_VILLAIN plus an extra m_20719_ call; ZOOM_SPAWN_EGG
     * refers to this handle, and ModEntityEvents gives it attributes.
     */
    public static final RegistryObject<EntityType<ZoomEntity>> ZOOM = ENTITIES.register(
            "zoom", () -> EntityType.Builder.m_20704_(ZoomEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.8F).m_20719_().m_20702_(10).m_20712_("zoom"));

    /**
     * Although its category is MobCategory.MISC, stein is one of the three types that
     * ModEntityEvents gives an attribute set.
     */
    public static final RegistryObject<EntityType<SteinEntity>> STEIN = ENTITIES.register(
            "stein", () -> EntityType.Builder.<SteinEntity>m_20704_(SteinEntity::new, MobCategory.MISC)
                    .m_20699_(0.6F, 1.8F).m_20716_().m_20719_().m_20702_(8).m_20717_(1)
                    .m_20712_("stein"));

    /**
     * Like the beam and the portal, this type gets no attribute set in ModEntityEvents.
     */
    public static final RegistryObject<EntityType<ThrownReagentEntity>> THROWN_REAGENT = ENTITIES.register(
            "thrown_reagent", () -> EntityType.Builder.<ThrownReagentEntity>m_20704_(ThrownReagentEntity::new,
                            MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F).m_20702_(4).m_20717_(10).m_20712_("thrown_reagent"));

    /* ----- mob effects (Kinetic Metabolism) ----- */
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "dorredex");

    /**
     * VELOCITY_RATION reads this handle inside a supplier, so the effect object is looked up only
     * when that supplier is called, not while this class loads.
     */
    public static final RegistryObject<MobEffect> KINETIC_METABOLISM =
            EFFECTS.register("kinetic_metabolism", KineticMetabolismEffect::new);

    /**
     * The effect lasts 12000 ticks, which is ten minutes at 20 ticks per second, at amplifier 0
     * (level I); the 1.0F chance means it is applied every time the ration is eaten.
     */
    public static final RegistryObject<Item> VELOCITY_RATION = ITEMS.register(
            "velocity_ration", () -> new Item(new Item.Properties().m_41489_(new FoodProperties.Builder()
                    .m_38760_(10).m_38758_(1.2F).m_38765_()
                    .effect(() -> new MobEffectInstance(KINETIC_METABOLISM.get(), 12000, 0), 1.0F)
                    .m_38767_())));

    /**
     * The state function returns 0 while ChemicalRackBlock.CONTENT is 0 and 7 for any other value,
     * so a rack with CONTENT 1 and one with CONTENT 3 both give 7.
     */
    public static final RegistryObject<Block> CHEMICAL_RACK = BLOCKS.register(
            "chemical_rack", () -> new ChemicalRackBlock(BlockBehaviour.Properties
                    .m_284310_().m_284180_(MapColor.f_283906_).m_60913_(3.0F, 6.0F)
                    .m_60999_().m_60955_()
                    .m_60953_(state -> state.m_61143_(ChemicalRackBlock.CONTENT) == 0 ? 0 : 7)));

    /**
     * Returns 10 while CHARGED is true and 0 otherwise, so the value follows
     * NeuralAmplifierBlock.charge and the reset after a successful use.
     */
    public static final RegistryObject<Block> NEURAL_AMPLIFIER = BLOCKS.register(
            "neural_amplifier", () -> new NeuralAmplifierBlock(BlockBehaviour.Properties
                    .m_284310_().m_284180_(MapColor.f_283906_).m_60913_(3.5F, 6.0F)
                    .m_60999_().m_60953_(state -> state
                            .m_61143_(NeuralAmplifierBlock.CHARGED) ? 10 : 0)));

    /**
     * The block handle's get() sits inside the supplier, so it runs only when the item is built;
     * Forge registers blocks before items, which is what lets it resolve.
     */
    public static final RegistryObject<Item> NEURAL_AMPLIFIER_ITEM = ITEMS.register(
            "neural_amplifier", () -> new BlockItem(NEURAL_AMPLIFIER.get(), new Item.Properties()));

    /**
     * A plain Item whose only property is its rarity; RESONANCE_CRYSTAL below is built the same
     * way.
     */
    public static final RegistryObject<Item> DARK_MATTER_SHARD = ITEMS.register(
            "dark_matter_shard", () -> new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> RESONANCE_CRYSTAL = ITEMS.register(
            "resonance_crystal", () -> new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> CHEMICAL_RACK_ITEM = ITEMS.register(
            "chemical_rack", () -> new BlockItem(CHEMICAL_RACK.get(), new Item.Properties()));

    /* ----- speed reagents ----- */
    public static final RegistryObject<Item> SPEED_REAGENT = ITEMS.register(
            "speed_reagent", () -> new SpeedReagentItem(false));

    /**
     * Shares SpeedReagentItem with SPEED_REAGENT; the two differ only in the boolean passed to the
     * constructor, which is true here.
     */
    public static final RegistryObject<Item> NEGATIVE_REAGENT = ITEMS.register(
            "negative_reagent", () -> new SpeedReagentItem(true));

    /**
     * Both effects are always applied: the first for 2400 ticks (two minutes) at amplifier 1,
     * which is level II, and the second for 200 ticks (ten seconds), also at level II.
     */
    public static final RegistryObject<Item> HEART = ITEMS.register("heart",
            () -> new Item(new Item.Properties().m_41497_(Rarity.RARE).m_41489_(new FoodProperties.Builder()
                    .m_38760_(6).m_38758_(0.8F).m_38765_()
                    .effect(() -> new MobEffectInstance(MobEffects.f_19617_, 2400, 1), 1.0F)
                    .effect(() -> new MobEffectInstance(MobEffects.f_19605_, 200, 1), 1.0F)
                    .m_38767_())));

    /**
     * Built through a no-argument constructor reference, so Velocity9Item chooses its own
     * properties.
     */
    public static final RegistryObject<Item> VELOCITY_9 = ITEMS.register("velocity_9", Velocity9Item::new);

    /**
     * Both origin machines share OriginMachineBlock and the same -1.0F and 3,600,000 pair. They
     * differ only in Kind, MapColor and the constant (5 here, 7 for the cryo chamber) that the
     * function returns for every state.
     */
    public static final RegistryObject<Block> ACCELERATOR_CORE = BLOCKS.register(
            "accelerator_core", () -> new OriginMachineBlock(OriginMachineBlock.Kind.ACCELERATOR,
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                            .m_60913_(-1.0F, 3_600_000.0F).m_222994_()
                            .m_60953_(state -> 5)));

    public static final RegistryObject<Block> CRYO_CHAMBER = BLOCKS.register(
            "cryo_chamber", () -> new OriginMachineBlock(OriginMachineBlock.Kind.CRYO,
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283828_)
                            .m_60913_(-1.0F, 3_600_000.0F).m_222994_()
                            .m_60953_(state -> 7)));

    /* ----- plating ----- */
    public static final RegistryObject<Block> ACCELERATOR_PLATING = BLOCKS.register(
            "accelerator_plating", () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283750_).m_60913_(3.0F, 6.0F).m_60999_()));
    /**
     * Every block in this class has a BlockItem of the same name; ids only need to be unique
     * within one registry, so a block and its item can share one.
     */
    public static final RegistryObject<Item> ACCELERATOR_PLATING_ITEM = ITEMS.register(
            "accelerator_plating", () -> new BlockItem(ACCELERATOR_PLATING.get(), new Item.Properties()));

    public static final RegistryObject<Block> RUINED_PLATING = BLOCKS.register(
            "ruined_plating", () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283748_).m_60913_(2.0F, 4.0F).m_60999_()));
    public static final RegistryObject<Item> RUINED_PLATING_ITEM = ITEMS.register(
            "ruined_plating", () -> new BlockItem(RUINED_PLATING.get(), new Item.Properties()));

    /**
     * The only item built with m_41487_(1); CRYO_SERUM passes 16 to the same call.
     */
    public static final RegistryObject<Item> ACCELERATOR_REMOTE = ITEMS.register(
            "accelerator_remote",
            () -> new AcceleratorRemoteItem(new Item.Properties().m_41487_(1)));

    /* ----- speedster suit ----- */
    public static final List<RegistryObject<Item>> SUIT_ITEMS = new ArrayList<>();

    /**
     * Registers one suit piece and appends its handle to SUIT_ITEMS. Static initialisers run in
     * textual order, so this works only because the list is declared above the fields that call
     * this helper; moved below them, add would hit a null list.
     */
    private static RegistryObject<Item> suit(String name, SpeedsterSuitMaterial material, ArmorItem.Type type) {
        RegistryObject<Item> item = ITEMS.register(name,
                () -> new SpeedsterSuitItem(material, type, new Item.Properties()));
        SUIT_ITEMS.add(item);
        return item;
    }

    /**
     * These eight calls fill SUIT_ITEMS in declaration order, scarlet helmet through boots and
     * then golden, and the creative tab lists them in that same order.
     */
    public static final RegistryObject<Item> SCARLET_HELMET = suit("scarlet_speedster_helmet", SpeedsterSuitMaterial.SCARLET, ArmorItem.Type.HELMET);
    public static final RegistryObject<Item> SCARLET_CHESTPLATE = suit("scarlet_speedster_chestplate", SpeedsterSuitMaterial.SCARLET, ArmorItem.Type.CHESTPLATE);
    public static final RegistryObject<Item> SCARLET_LEGGINGS = suit("scarlet_speedster_leggings", SpeedsterSuitMaterial.SCARLET, ArmorItem.Type.LEGGINGS);
    public static final RegistryObject<Item> SCARLET_BOOTS = suit("scarlet_speedster_boots", SpeedsterSuitMaterial.SCARLET, ArmorItem.Type.BOOTS);

    public static final RegistryObject<Item> GOLDEN_HELMET = suit("golden_speedster_helmet", SpeedsterSuitMaterial.GOLDEN, ArmorItem.Type.HELMET);
    public static final RegistryObject<Item> GOLDEN_CHESTPLATE = suit("golden_speedster_chestplate", SpeedsterSuitMaterial.GOLDEN, ArmorItem.Type.CHESTPLATE);
    public static final RegistryObject<Item> GOLDEN_LEGGINGS = suit("golden_speedster_leggings", SpeedsterSuitMaterial.GOLDEN, ArmorItem.Type.LEGGINGS);
    public static final RegistryObject<Item> GOLDEN_BOOTS = suit("golden_speedster_boots", SpeedsterSuitMaterial.GOLDEN, ArmorItem.Type.BOOTS);

    /** Zoom's suit pieces, registered with epic rarity. */
    public static final List<RegistryObject<Item>> ZOOM_SUIT_ITEMS = new ArrayList<>();

    /**
     * Same pattern as suit, but the material is fixed to SpeedsterSuitMaterial.ZOOM and the rarity
     * is EPIC; ZOOM_SUIT_ITEMS is declared above for the same ordering reason.
     */
    private static RegistryObject<Item> zoomPiece(String name, ArmorItem.Type type) {
        RegistryObject<Item> item = ITEMS.register(name,
                () -> new SpeedsterSuitItem(SpeedsterSuitMaterial.ZOOM, type,
                        new Item.Properties().m_41497_(Rarity.EPIC)));
        ZOOM_SUIT_ITEMS.add(item);
        return item;
    }

    public static final RegistryObject<Item> ZOOM_HELMET = zoomPiece("zoom_helmet", ArmorItem.Type.HELMET);
    public static final RegistryObject<Item> ZOOM_CHESTPLATE = zoomPiece("zoom_chestplate", ArmorItem.Type.CHESTPLATE);
    public static final RegistryObject<Item> ZOOM_LEGGINGS = zoomPiece("zoom_leggings", ArmorItem.Type.LEGGINGS);
    public static final RegistryObject<Item> ZOOM_BOOTS = zoomPiece("zoom_boots", ArmorItem.Type.BOOTS);

    /**
     * Passes the ZOOM handle itself rather than its get() result, so the entity type is resolved
     * later; the two hex ints are the egg's base and spot colours.
     */
    public static final RegistryObject<Item> ZOOM_SPAWN_EGG = ITEMS.register(
            "zoom_spawn_egg", () -> new ForgeSpawnEggItem(ZOOM, 0x101018, 0x4090FF,
                    new Item.Properties()));

    /**
     * Also read by the supplier passed to m_257737_, which builds an ItemStack from it.
     */
    public static final RegistryObject<Item> ACCELERATOR_CORE_ITEM = ITEMS.register(
            "accelerator_core", () -> new BlockItem(ACCELERATOR_CORE.get(), new Item.Properties()));

    public static final RegistryObject<Item> CRYO_SERUM = ITEMS.register(
            "cryo_serum", () -> new Item(new Item.Properties().m_41487_(16)));

    public static final RegistryObject<Item> CRYO_CHAMBER_ITEM = ITEMS.register(
            "cryo_chamber", () -> new BlockItem(CRYO_CHAMBER.get(), new Item.Properties()));

    /* ----- the mod's creative tab ----- */
    public static final RegistryObject<CreativeModeTab> TAB = TABS.register(
            "dorredex", () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.dorredex"))
                    .m_257737_(() -> new ItemStack(ACCELERATOR_CORE_ITEM.get()))
                    .m_257501_((params, out) -> {
                        // Entries are added in this order. Every item registered in this class
                        // appears exactly once, with the suit pieces coming through the two lists
                        // below, so a new item shows up here only if a line is added for it.
                        out.m_246326_(ACCELERATOR_CORE_ITEM.get());
                        out.m_246326_(ACCELERATOR_PLATING_ITEM.get());
                        out.m_246326_(ACCELERATOR_REMOTE.get());
                        out.m_246326_(RUINED_PLATING_ITEM.get());
                        out.m_246326_(CRYO_CHAMBER_ITEM.get());
                        out.m_246326_(CRYO_SERUM.get());
                        out.m_246326_(CHEMICAL_RACK_ITEM.get());
                        out.m_246326_(SPEED_REAGENT.get());
                        out.m_246326_(NEGATIVE_REAGENT.get());
                        out.m_246326_(VELOCITY_9.get());
                        out.m_246326_(HEART.get());
                        out.m_246326_(RESONANCE_CRYSTAL.get());
                        out.m_246326_(NEURAL_AMPLIFIER_ITEM.get());
                        out.m_246326_(DARK_MATTER_SHARD.get());
                        out.m_246326_(VELOCITY_RATION.get());
                        // Both lists are complete by the time this lambda runs, because they are
                        // filled during class loading, so new suit or zoom pieces appear here
                        // without editing this lambda.
                        SUIT_ITEMS.forEach(item -> out.m_246326_(item.get()));
                        ZOOM_SUIT_ITEMS.forEach(item -> out.m_246326_(item.get()));
                        out.m_246326_(ZOOM_SPAWN_EGG.get());
                    }).m_257652_());

    /**
     * Attaches each deferred registry to the given bus; a handle whose registry were left out here
     * would never be filled, and its get() would throw.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        EFFECTS.register(bus);
        ENTITIES.register(bus);
        TABS.register(bus);
    }

    /**
     * Holds static registrations only and is never instantiated.
     */
    private ModContent() {}
}
