// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * The client's player. It has the id, equipment and abilities of the server player it mirrors,
 * takes its position, motion and rotation each tick (mirror) and hands back the movement changes
 * made on the client (pushMovement), as the client owns its player's movement.
 */
public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener f_108617_ = new ClientPacketListener();
    public final Input f_108618_ = new Input();
    private Player source;
    private Vec3 motion;
    private double x, y, z;
    private float fall;
    private boolean noPhysics, noGravity, onGround;

    public LocalPlayer(Player source) {
        super(ClientLevel.of(source.m_9236_()), source.m_6302_());
        this.source = source;
    }

    /** The server player mirrored. */
    public Player source() { return source; }

    @Override
    public int m_19879_() { return source.m_19879_(); }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) { return source.m_6844_(slot); }

    @Override
    public Abilities m_150110_() { return source.m_150110_(); }

    @Override
    public void m_5661_(Component message, boolean actionBar) { source.m_5661_(message, actionBar); }

    /** Takes the server player's state; returns the client level it is in. */
    public ClientLevel mirror() {
        // The player is looked up again by UUID, as a respawn gives the server a new player
        // object.
        Player s = source.m_20194_().m_6846_().m_11259_(source.m_20148_());
        if (s != null) source = s;
        else s = source;
        ClientLevel level = ClientLevel.of(s.m_9236_());
        setLevel(level);
        m_6034_(x = s.m_20185_(), y = s.m_20186_(), z = s.m_20189_());
        f_19854_ = s.f_19854_;
        f_19855_ = s.f_19855_;
        f_19856_ = s.f_19856_;
        m_146922_(s.m_146908_());
        setXRot(s.m_146909_());
        f_20883_ = s.f_20883_;
        f_20884_ = s.f_20884_;
        yHeadRot = s.yHeadRot;
        f_19797_ = s.f_19797_;
        f_19862_ = s.f_19862_;
        m_20256_(motion = s.m_20184_());
        m_6853_(onGround = s.m_20096_());
        m_20242_(noGravity = s.isNoGravity());
        f_19794_ = noPhysics = s.f_19794_;
        f_19789_ = fall = s.f_19789_;
        m_6858_(s.m_20142_());
        setShiftKeyDown(s.m_6144_());
        m_20124_(s.getPose());
        return level;
    }

    /** Hands the movement state changed since mirror() back to the server player. */
    public void pushMovement() {
        Player s = source;
        if (m_20185_() != x || m_20186_() != y || m_20189_() != z) s.m_6034_(m_20185_(), m_20186_(), m_20189_());
        if (m_20184_() != motion) s.m_20256_(m_20184_());
        if (m_20096_() != onGround) s.m_6853_(m_20096_());
        // Seeing its player leave the ground upward, the server makes it jump too (LivingJumpEvent there).
        if (onGround && !m_20096_() && m_20184_().f_82480_ > 0) s.jumpFromGround();
        if (isNoGravity() != noGravity) s.m_20242_(isNoGravity());
        if (f_19794_ != noPhysics) s.f_19794_ = f_19794_;
        if (f_19789_ != fall) s.f_19789_ = f_19789_;
    }
}
