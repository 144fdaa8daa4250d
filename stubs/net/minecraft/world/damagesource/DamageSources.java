// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.world.damagesource;

import java.util.Set;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** The damage-source factory a level hands out; each kind carries the damage type tags it is in. */
public class DamageSources {
    private static DamageType type(String id, TagKey<DamageType>... tags) { return new DamageType(id, Set.of(tags)); }

    private static final TagKey<DamageType> ARMOR = DamageTypeTags.f_268490_;
    /**
     * The host also puts fall in is_fall, explosion in is_explosion, freeze in is_freezing,
     * lightning in is_lightning and thrown in is_projectile. Those tags are missing here, so
     * m_269533_ answers false for them in this stub.
     */
    private final DamageType player = type("player"), mob = type("mob"), explosion = type("explosion"),
            lightning = type("lightningBolt"), generic = type("generic", ARMOR), magic = type("magic", ARMOR),
            indirectMagic = type("indirectMagic", ARMOR), sonic = type("sonic_boom", ARMOR),
            freeze = type("freeze", ARMOR), fall = type("fall", ARMOR), fire = type("onFire", ARMOR, DamageTypeTags.f_268745_),
            kill = type("genericKill", ARMOR, DamageTypeTags.f_268738_), thrown = type("thrown");

    private DamageSource of(DamageType t) { return new DamageSource(t, null, null); }

    public DamageSource m_269075_(Player p) { return new DamageSource(player, p, p); }
    public DamageSource m_269333_(LivingEntity e) { return new DamageSource(mob, e, e); }
    public DamageSource m_269104_(Entity direct, Entity cause) { return new DamageSource(indirectMagic, direct, cause); }
    public DamageSource m_269285_(Entity e) { return new DamageSource(sonic, e, e); }
    public DamageSource m_269036_(Entity direct, Entity cause) { return new DamageSource(explosion, direct, cause); }
    public DamageSource thrown(Entity direct, Entity cause) { return new DamageSource(thrown, direct, cause); }
    public DamageSource m_269063_() { return of(lightning); }
    public DamageSource m_269109_() { return of(freeze); }
    public DamageSource m_269264_() { return of(generic); }
    public DamageSource m_269425_() { return of(magic); }
    public DamageSource m_287172_() { return of(kill); }
    public DamageSource fall() { return of(fall); }
    public DamageSource onFire() { return of(fire); }
}
