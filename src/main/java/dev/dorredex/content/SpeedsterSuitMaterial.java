package dev.dorredex.content;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * The reagent suit materials. Every colour shares the same durability and defense values. The {@link #ZOOM}
 * material is the dark-matter suit worn and dropped by Zoom.
 */
public enum SpeedsterSuitMaterial implements ArmorMaterial {
    SCARLET("dorredex:scarlet"),
    GOLDEN("dorredex:golden"),
    ZOOM("dorredex:zoom");

    /**
     * Indexed by ArmorItem.Type ordinal, so the order must match that enum; a type added past the
     * fourth would throw out of bounds.
     */
    private static final int[] DURABILITY = {55, 80, 75, 65};
    private static final int[] DEFENSE = {2, 4, 5, 2};

    /** How many pieces of the reagent suit (any colour) are worn across the wearer's four armor slots. */
    public static int piecesWorn(LivingEntity entity) {
        int worn = 0;
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            // Matches any colour because it tests the material's type, not a single constant;
            // non-armor items in a slot never count.
            if (entity.m_6844_(slot).m_41720_() instanceof ArmorItem armor
                    && armor.m_40401_() instanceof SpeedsterSuitMaterial) {
                worn++;
            }
        }
        return worn;
    }

    /** How many pieces of the dark-matter "Zoom" suit are worn ({@code 0..4}). */
    public static int zoomPieces(LivingEntity entity) {
        int worn = 0;
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            // Identity check against ZOOM only, so scarlet or golden pieces add nothing here.
            if (entity.m_6844_(slot).m_41720_() instanceof ArmorItem armor
                    && armor.m_40401_() == ZOOM) {
                worn++;
            }
        }
        return worn;
    }

    private final String name;

    SpeedsterSuitMaterial(String name) {
        // Returned unchanged as the material name, so keep the namespace prefix in each constant.
        this.name = name;
    }

    @Override
    public int m_266425_(ArmorItem.Type type) {
        return DURABILITY[type.ordinal()];
    }

    @Override
    public int m_7366_(ArmorItem.Type type) {
        return DEFENSE[type.ordinal()];
    }

    @Override
    public int m_6646_() {
        return 18;
    }

    @Override
    public SoundEvent m_7344_() {
        return SoundEvents.f_11678_;
    }

    @Override
    public Ingredient m_6230_() {
        return Ingredient.m_43929_(Items.f_42454_);
    }

    @Override
    public String m_6082_() {
        return name;
    }

    @Override
    public float m_6651_() {
        return 0.0F;
    }

    @Override
    public float m_6649_() {
        return 0.0F;
    }
}
