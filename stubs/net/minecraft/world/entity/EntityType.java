// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    /** Host entity types by id (minecraft:zombie, ...); mod types live in ForgeRegistries.ENTITY_TYPES. */
    public static final Map<String, EntityType<?>> VANILLA = new LinkedHashMap<>();
    public static final EntityType<Monster> f_20501_ = hostile("zombie", 0.6f, 1.95f, 20, 0.23, 3);
    public static final EntityType<Monster> f_20458_ = hostile("husk", 0.6f, 1.95f, 20, 0.23, 3);
    public static final EntityType<Monster> f_20524_ = hostile("skeleton", 0.6f, 1.99f, 20, 0.25, 2);
    public static final EntityType<Monster> f_20479_ = hostile("spider", 1.4f, 0.9f, 16, 0.3, 2);
    public static final EntityType<Monster> f_20554_ = hostile("cave_spider", 0.7f, 0.5f, 12, 0.3, 2);
    public static final EntityType<Monster> f_20558_ = hostile("creeper", 0.6f, 1.7f, 20, 0.25, 2);
    public static final EntityType<Monster> f_20495_ = hostile("witch", 0.6f, 1.95f, 26, 0.25, 2);
    public static final EntityType<LightningBolt> f_20465_ = vanilla("lightning_bolt", Builder.m_20704_(LightningBolt::new, MobCategory.MISC).m_20699_(0, 0));
    public static final EntityType<Player> PLAYER = vanilla("player", Builder.<Player>noFactory(MobCategory.MISC).m_20699_(0.6f, 1.8f));
    public static final EntityType<ItemEntity> ITEM = vanilla("item", Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25f, 0.25f));
    public static final EntityType<Snowball> SNOWBALL = vanilla("snowball", Builder.<Snowball>m_20704_(Snowball::new, MobCategory.MISC).m_20699_(0.25f, 0.25f));
    public static final EntityType<ArmorStand> ARMOR_STAND = vanilla("armor_stand", Builder.<ArmorStand>m_20704_(ArmorStand::new, MobCategory.MISC).m_20699_(0.5f, 1.975f));
    public static final EntityType<net.minecraft.world.entity.npc.Villager> VILLAGER = vanilla("villager",
            Builder.<net.minecraft.world.entity.npc.Villager>m_20704_(net.minecraft.world.entity.npc.Villager::new, MobCategory.MISC).m_20699_(0.6f, 1.95f));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    public final float width, height;
    public final boolean fireImmune, canSummon;
    private final String name;
    public final Set<TagKey<EntityType<?>>> tags = new HashSet<>();

    EntityType(Builder<T> b, String name) {
        factory = b.factory; category = b.category; width = b.width; height = b.height;
        fireImmune = b.fireImmune; canSummon = b.summon; this.name = name;
    }

    private static <T extends Entity> EntityType<T> vanilla(String id, Builder<T> b) {
        EntityType<T> t = b.m_20712_(id);
        VANILLA.put("minecraft:" + id, t);
        return t;
    }

    private static EntityType<Monster> hostile(String id, float w, float h, double health, double speed, double damage) {
        // Every hostile type here shares one body with a melee attack and nearest-player
        // targeting, unlike Minecraft, where skeletons, creepers and witches each attack in their
        // own way.
        EntityType<Monster> t = vanilla(id, Builder.<Monster>m_20704_((type, level) -> new Monster(type, level) {
            @Override
            protected void m_8099_() {
                f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, false));
                f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
            }
        }, MobCategory.MONSTER).m_20699_(w, h));
        net.minecraft.world.entity.ai.attributes.DefaultAttributes.put(t, Monster.m_33035_()
                .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_, health)
                .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_, speed)
                .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_, damage).m_22265_());
        return t;
    }

    /** Looks a type up by id: host types here, mod types in the Forge registry. */
    public static EntityType<?> byId(String id) {
        if (!id.contains(":")) id = "minecraft:" + id;
        EntityType<?> t = VANILLA.get(id);
        return t != null ? t : ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id));
    }

    public ResourceLocation key() {
        ResourceLocation k = ForgeRegistries.ENTITY_TYPES.getKey(this);
        return k != null ? k : new ResourceLocation("minecraft", name);
    }

    public T m_20615_(Level level) { return factory == null ? null : factory.create(this, level); }
    public MobCategory m_20674_() { return category; }
    public String getDescriptionId() { return "entity." + key().m_135827_() + "." + key().m_135815_(); }
    public Component m_20676_() { return Component.m_237115_(getDescriptionId()); }
    /**
     * Tag membership here is only what was added to the tags set, unlike Minecraft, which resolves
     * entity type tags from loaded tag data.
     */
    public boolean m_204039_(TagKey<EntityType<?>> tag) { return tags.contains(tag); }

    @Override
    public String toString() { return key().toString(); }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6f, height = 1.8f;
        private boolean fireImmune, summon = true;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }
        public static <T extends Entity> Builder<T> noFactory(MobCategory category) { return new Builder<>(null, category); }
        public Builder<T> m_20699_(float w, float h) { width = w; height = h; return this; }
        public Builder<T> m_20716_() { summon = false; return this; }
        public Builder<T> m_20719_() { fireImmune = true; return this; }
        /**
         * The values given to these three builder methods are dropped here, whereas Minecraft
         * stores them on the built type.
         */
        public Builder<T> m_20702_(int range) { return this; }
        public Builder<T> m_20717_(int interval) { return this; }
        public Builder<T> setShouldReceiveVelocityUpdates(boolean v) { return this; }
        public EntityType<T> m_20712_(String id) { return new EntityType<>(this, id); }
    }
}
