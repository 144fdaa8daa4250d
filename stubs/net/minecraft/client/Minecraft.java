// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ComputeFovModifierEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * The client: a local player mirroring one server player, the level it is in, options, font and
 * the open screen. tick() runs a client tick, frame() renders one frame.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final GameRenderer f_91063_ = new GameRenderer();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    /** GUI size in scaled pixels. */
    public int width = 427, height = 240;
    /** Results of the last frame's camera events. */
    public float fovModifier = 1, cameraYaw, cameraPitch, cameraRoll;
    private float partialTick;

    public static Minecraft m_91087_() { return INSTANCE; }

    public void m_91152_(Screen screen) {
        if (f_91080_ != null) f_91080_.m_7861_();
        f_91080_ = screen;
        if (screen != null) screen.init(width, height);
    }

    public float m_91296_() { return partialTick; }

    /**
     * Ignores whether a local server is running, which Minecraft's pause check also requires.
     */
    public boolean m_91104_() { return f_91080_ != null && f_91080_.m_7043_(); }

    public RenderBuffers m_91269_() { return renderBuffers; }

    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }

    /** Fires the client registration events on the mod bus, in Forge's order (after the loader's client setup). */
    public void registerClient(IEventBus modBus) {
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new EntityRenderersEvent.AddLayers());
    }

    /** Joins as the given server player: a local player and client level that mirror it. */
    public void login(Player serverPlayer) {
        f_91074_ = new LocalPlayer(serverPlayer);
        f_91073_ = f_91074_.mirror();
    }

    public void logout() {
        if (f_91074_ != null) MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        m_91152_(null);
        f_91074_ = null;
        f_91073_ = null;
    }

    /** One client tick: the local player takes the server player's state, ticks, and hands its movement back. */
    public void tick() {
        // The clock moves 50 ms per tick only here, since Minecraft's clock runs on its own.
        net.minecraft.Util.advance(50);
        post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        LocalPlayer p = f_91074_;
        if (p != null) {
            f_91073_ = p.mirror();
            p.f_108618_.f_108567_ = f_91066_.f_92085_.m_90857_() ? 1 : 0;
            post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
            post(new LivingEvent.LivingTickEvent(p));
            if (f_91066_.f_92089_.m_90857_() && p.m_20096_()) p.jumpFromGround();
            post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
            p.animationStack().tick();
            p.pushMovement();
            animateBlocks(p.m_20183_());
        }
        if (f_91080_ != null) f_91080_.m_86600_();
        post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** The client's display tick of blocks: each placed block within 32 blocks of the player gets animateTick once a tick. */
    private void animateBlocks(net.minecraft.core.BlockPos at) {
        // Every placed block within 32 gets one call a tick, while Minecraft samples random
        // positions around the player.
        for (var e : f_91073_.blocks.entrySet()) {
            net.minecraft.core.BlockPos pos = net.minecraft.core.BlockPos.m_122022_(e.getKey());
            if (Math.abs(pos.m_123341_() - at.m_123341_()) <= 32 && Math.abs(pos.m_123342_() - at.m_123342_()) <= 32 && Math.abs(pos.m_123343_() - at.m_123343_()) <= 32)
                e.getValue().m_60734_().m_214162_(e.getValue(), f_91073_, pos, f_91073_.f_46441_);
        }
    }

    /**
     * Renders one frame: camera and FOV events, the entities within 64 blocks through their renderers,
     * the level-stage event, the first-person arm, the HUD overlay event and the open screen.
     * Returns the GUI drawn; the vertex counts are in m_91269_().m_110104_().
     */
    public GuiGraphics frame(float partialTick) {
        this.partialTick = partialTick;
        MultiBufferSource.BufferSource buffers = renderBuffers.m_110104_();
        buffers.clear();
        GuiGraphics gui = new GuiGraphics(width, height);
        LocalPlayer p = f_91074_;
        if (p != null && f_91073_ != null) {
            Camera camera = f_91063_.m_109153_();
            camera.setup(p, !f_91066_.m_92176_().m_90612_());
            ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(partialTick, camera.yaw(), camera.pitch(), 0);
            post(angles);
            cameraYaw = angles.getYaw();
            cameraPitch = angles.getPitch();
            cameraRoll = angles.getRoll();
            // Starts at 1, where Minecraft passes the player and a modifier from speed and
            // effects.
            ComputeFovModifierEvent fov = new ComputeFovModifierEvent(1);
            post(fov);
            fovModifier = fov.getNewFovModifier();
            PoseStack pose = new PoseStack();
            Vec3 cam = camera.m_90583_();
            boolean firstPerson = f_91066_.m_92176_().m_90612_();
            // Other players are never drawn here, unlike Minecraft, which renders them too.
            for (Entity e : f_91073_.m_6443_(Entity.class, p.m_20191_().m_82400_(64), e -> !(e instanceof Player) || e == p && !firstPerson)) {
                Vec3 at = e.m_20318_(partialTick);
                entityRenderDispatcher.render(e, at.f_82479_ - cam.f_82479_, at.f_82480_ - cam.f_82480_, at.f_82481_ - cam.f_82481_, partialTick, pose, buffers);
            }
            post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, pose, partialTick, camera));
            if (firstPerson) {
                var renderer = entityRenderDispatcher.skins().get(p.m_108564_());
                renderer.renderHand(pose, buffers, renderer.packedLight(p), p, HumanoidArm.RIGHT);
            }
            if (pose.depth() != 1) throw new IllegalStateException("Pose stack not empty");
            post(new RenderGuiOverlayEvent.Post(gui, VanillaGuiOverlay.HOTBAR.type()));
        }
        if (f_91080_ != null) f_91080_.m_88315_(gui, 0, 0, partialTick);
        return gui;
    }

    private static void post(net.minecraftforge.eventbus.api.Event event) { MinecraftForge.EVENT_BUS.post(event); }
}
