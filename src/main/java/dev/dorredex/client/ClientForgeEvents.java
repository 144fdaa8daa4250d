/*
 * Client-side tick and event handlers that drive movement powers, key presses and the HUD from the
 * state the server syncs into ClientPowerState. Each client tick, clientTick estimates the
 * player's speed into ClientPowerState.bps and turns key presses into packets, while abilityKeys
 * keeps the local phase request and wall-run mode in step with the server's permits.
 * Per-player-tick handlers then rewrite velocity for phasing, wall climbing, water walking and air
 * or ground momentum, all reading bps and the flags set by the key handlers. Static fields carry
 * this state between ticks, and the FOV and overlay handlers read it for display.
 */
package dev.dorredex.client;

import dev.dorredex.ability.AbilitySlot;
import dev.dorredex.config.VVConfig;
import dev.dorredex.network.ModNetwork;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ComputeFovModifierEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dorredex", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientForgeEvents {
    /**
     * Player position at the end of the previous client tick; the speed estimate only compares
     * against it while hasLast is true.
     */
    private static double lastX;
    private static double lastY;
    private static double lastZ;
    private static boolean hasLast;

    @SubscribeEvent
    public static void clientTick(TickEvent.ClientTickEvent event) {
        // With no player, hasLast is cleared on either tick phase, so the first tick after a
        // player reappears stores a position instead of reporting a huge jump as speed.
        if (Minecraft.m_91087_().f_91074_ == null) {
            hasLast = false;
            return;
        }
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        LocalPlayer self = Minecraft.m_91087_().f_91074_;
        if (hasLast) {
            // Distance moved in one tick times 20 gives blocks per second; while climbing a wall
            // the vertical part is counted too, otherwise only horizontal movement is.
            double inst = wallTicks > 0
                    ? Math.sqrt(Math.pow(self.m_20185_() - lastX, 2) + Math.pow(self.m_20186_() - lastY, 2)
                    + Math.pow(self.m_20189_() - lastZ, 2)) * 20.0
                    : Math.hypot(self.m_20185_() - lastX, self.m_20189_() - lastZ) * 20.0;
            // Samples of 400 or more are dropped and leave the average unchanged; others feed a
            // moving average, e.g. bps 0 with a steady 20 gives 5, then 8.75, then about 11.6.
            if (inst < 400.0) {
                ClientPowerState.bps = ClientPowerState.bps * 0.75 + inst * 0.25;
            }
        }
        lastX = self.m_20185_();
        lastY = self.m_20186_();
        lastZ = self.m_20189_();
        hasLast = true;
        // Each loop drains every queued press of its key, so a key pressed several times in one
        // tick sends one packet per press.
        while (ClientModEvents.TOGGLE.m_90859_()) {
            send(AbilitySlot.TOGGLE);
        }
        while (ClientModEvents.PRIMARY.m_90859_()) {
            send(AbilitySlot.PRIMARY);
        }
        // A speedster holding primary with no screen open sends an extra PRIMARY every tick from
        // the fourth held tick onward; any other case resets the count.
        if (ClientPowerState.power.equals("SPEEDSTER") && Minecraft.m_91087_().f_91080_ == null
                && ClientModEvents.PRIMARY.m_90857_()) {
            if (++holdTicks > 3) {
                send(AbilitySlot.PRIMARY);
            }
        } else {
            holdTicks = 0;
        }
        while (ClientModEvents.SECONDARY.m_90859_()) {
            send(AbilitySlot.SECONDARY);
        }
        while (ClientModEvents.UTILITY.m_90859_()) {
            // For VIBE with no screen open, utility opens the breach screen locally only at or
            // above the configured level and shows a lock message below it; everything else goes
            // to the server.
            if (ClientPowerState.power.equals("VIBE") && Minecraft.m_91087_().f_91080_ == null) {
                if (ClientPowerState.level < VVConfig.VIBE_PORTAL_LEVEL.get()) {
                    self.m_5661_(Component.m_237110_("message.dorredex.vibe_locked",
                            new Object[]{Component.m_237115_("ability.dorredex.dimensional_breach"),
                            VVConfig.VIBE_PORTAL_LEVEL.get()}), true);
                } else {
                    BreachScreen.open();
                }
            } else {
                send(AbilitySlot.UTILITY);
            }
        }
        vibeSense(self);
        while (ClientModEvents.SPEED_UP.m_90859_()) {
            send(AbilitySlot.SPEED_UP);
        }
        while (ClientModEvents.SPEED_DOWN.m_90859_()) {
            send(AbilitySlot.SPEED_DOWN);
        }
    }

    /**
     * Clears the frost-form and phase client state when the player leaves a server.
     */
    @SubscribeEvent
    public static void loggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        FrostFormState.clear();
        PhaseState.clear();
    }

    /**
     * Entities this client has highlighted, kept so the highlight can be removed from each one
     * later.
     */
    private static final Set<Entity> SENSED = new HashSet<>();

    private static void vibeSense(LocalPlayer self) {
        // Highlights nearby living entities while the vibe sense flag is set
        boolean on = ClientPowerState.power.equals("VIBE")
                && (ClientPowerState.stateFlags & 8) != 0;
        // Removes the highlight from tracked entities once the sense is off, or they fail the
        // alive check, are in another level, or are more than two blocks past the radius; the
        // margin stops entities at the edge from flickering.
        Iterator<Entity> it = SENSED.iterator();
        double radius = VVConfig.VIBE_SENSE_RADIUS.get().intValue();
        while (it.hasNext()) {
            Entity e = it.next();
            if (!on || !e.m_6084_() || e.m_9236_() != self.m_9236_()
                    || e.m_20270_(self) > radius + 2) {
                e.m_146915_(false);
                it.remove();
            }
        }
        if (!on) {
            return;
        }
        // The box search is inflated by the radius, then the filter keeps only entities within
        // that straight-line distance and never the player; re-adding one already in the set
        // changes nothing.
        for (LivingEntity e : self.m_9236_().m_6443_(LivingEntity.class,
                self.m_20191_().m_82400_(radius),
                t -> t != self && t.m_20270_(self) <= radius)) {
            e.m_146915_(true);
            SENSED.add(e);
        }
    }

    /**
     * Sends the pressed slot to the server as an action packet.
     */
    private static void send(AbilitySlot slot) {
        ModNetwork.CHANNEL.sendToServer(new ModNetwork.ActionPacket(slot));
    }

    @SubscribeEvent
    public static void abilityKeys(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || Minecraft.m_91087_().f_91074_ == null) {
            return;
        }
        // Presses made while a screen is open are still drained from the queue but ignored.
        boolean idle = Minecraft.m_91087_().f_91080_ == null;
        while (ClientModEvents.PHASE.m_90859_()) {
            if (!idle) {
                continue;
            }
            // FROST, VIBE and WEATHER use the phase key for their first toggle ability
            if (ClientPowerState.power.equals("FROST") || ClientPowerState.power.equals("VIBE")
                    || ClientPowerState.power.equals("WEATHER")) {
                ModNetwork.CHANNEL.sendToServer(new ModNetwork.AbilityTogglePacket(1));
            } else {
                // The phase key flips the request, but turning it on needs phasePermit; without
                // permit an on request becomes a no-op and nothing is sent.
                boolean want = !phaseSent && ClientPowerState.phasePermit;
                // When a request is already on, want is false and an off packet goes out; when
                // off, an on packet goes out only if the server permits phasing.
                if (want != phaseSent) {
                    phaseSent = want;
                    ModNetwork.CHANNEL.sendToServer(new ModNetwork.PhasePacket(want));
                    Minecraft.m_91087_().f_91074_.m_5661_(
                            Component.m_237115_(want ? "message.dorredex.phase_on"
                                    : "message.dorredex.phase_off"), true);
                }
            }
        }
        while (ClientModEvents.WALL_RUN.m_90859_()) {
            if (!idle) {
                continue;
            }
            if (ClientPowerState.power.equals("FROST") || ClientPowerState.power.equals("VIBE")) {
                ModNetwork.CHANNEL.sendToServer(new ModNetwork.AbilityTogglePacket(2));
            } else if (wallMode || ClientPowerState.wallRun) {
                wallMode = !wallMode;
                Minecraft.m_91087_().f_91074_.m_5661_(
                        Component.m_237115_(wallMode ? "message.dorredex.wall_on"
                                : "message.dorredex.wall_off"), true);
            }
        }
        // If the server withdraws the phase permit, the request is dropped and the server told
        // once, without any key press.
        if (phaseSent && !ClientPowerState.phasePermit) {
            phaseSent = false;
            ModNetwork.CHANNEL.sendToServer(new ModNetwork.PhasePacket(false));
        }
        // Wall mode is also dropped once wall running is no longer allowed, except for SPEEDSTER.
        if (wallMode && !ClientPowerState.wallRun && !ClientPowerState.power.equals("SPEEDSTER")) {
            wallMode = false;
        }
    }

    /**
     * True when the local player has nonzero input on either of the two movement input fields
     * checked here; any other Player gives false.
     */
    private static boolean movingInput(Player p) {
        return p instanceof LocalPlayer local
                && (local.f_108618_.f_108567_ != 0 || local.f_108618_.f_108566_ != 0);
    }

    // Phase: client-side movement override. Collision and gravity are turned
    // off and movement is rebuilt here, with jump to rise.
    @SubscribeEvent
    public static void phase(LivingEvent.LivingTickEvent event) {
        if (event.getEntity() != Minecraft.m_91087_().f_91074_) {
            return;
        }
        Player p = (Player) event.getEntity();
        // Phasing is on either when the server reports it or when this client has a permitted
        // request outstanding.
        boolean on = ClientPowerState.phasing || (phaseSent && ClientPowerState.phasePermit);
        if (on) {
            p.f_19794_ = true;
            p.m_20242_(true);
            phaseGravityOff = true;
            AABB box = p.m_20191_();
            // inside is true when the player's box overlaps blocks; onFloor needs a clear box that
            // would overlap after moving 0.05 down.
            boolean inside = !p.m_9236_().m_45756_(p, box);
            boolean onFloor = !inside && !p.m_9236_().m_45756_(p, box.m_82386_(0, -0.05, 0));
            boolean jump = Minecraft.m_91087_().f_91066_.f_92089_.m_90857_();
            Vec3 m = p.m_20184_();
            // Inside blocks the player hovers or rises 0.25 per tick on jump; on a floor jump
            // gives 0.42; in the open a falling speed builds, e.g. 0 becomes -0.0784 per tick,
            // with a floor of -0.6 before the 0.98 factor.
            double vy = inside ? (jump ? 0.25 : 0.0)
                    : onFloor ? (jump ? 0.42 : 0.0)
                    : Math.max(m.f_82480_ - 0.08, -0.6) * 0.98;
            double hx = m.f_82479_, hz = m.f_82481_;
            if (!movingInput(p)) { // idle brakes fast; directed movement keeps its momentum
                hx *= 0.5;
                hz *= 0.5;
            }
            p.m_20334_(hx, vy, hz);
            p.m_6853_(onFloor);
            // Fall distance is reset every phasing tick, so no fall damage builds up.
            p.f_19789_ = 0;
        } else if (phaseGravityOff) {
            // Gravity is restored only once, on the first tick after phasing ends, which
            // phaseGravityOff tracks.
            p.m_20242_(false);
            phaseGravityOff = false;
        }
    }

    /**
     * phaseSent is the phase request this client last sent; wallMode is the local wall-run toggle;
     * wallTicks counts consecutive climbing ticks; onWaterSurface marks a held water run;
     * holdTicks counts ticks the speedster primary key is held.
     */
    private static boolean phaseGravityOff;
    private static boolean phaseSent;
    private static boolean wallMode;
    private static int wallTicks;
    private static boolean onWaterSurface;
    private static int holdTicks;
    /**
     * Also switches the speed estimate in clientTick to three-dimensional distance.
     */
    public static boolean climbing() { return wallTicks > 0; }

    // Wall running: hold forward against a wall while airborne to climb it;
    // leaving the wall either launches along the look direction or keeps a
    // capped part of the horizontal speed.
    @SubscribeEvent
    public static void wallRun(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.START) return;
        Player p = event.player;
        if (p != Minecraft.m_91087_().f_91074_) return;
        boolean forward = Minecraft.m_91087_().f_91066_.f_92085_.m_90857_();
        boolean can = ClientPowerState.wallRun && wallMode && forward && !p.m_20096_()
                && !p.m_20069_() && !p.m_20077_() && !p.m_6147_() && !p.m_20159_()
                && !p.m_150110_().f_35935_ && !p.m_21255_()
                && !p.m_6144_();
        // Starting a climb needs a horizontal collision and an average speed above 6; once
        // climbing, wallTicks above 0 keeps it going at any speed.
        if (can && p.f_19862_ && (wallTicks > 0 || ClientPowerState.bps > 6)) {
            wallTicks++;
            // climb rate follows the target speed, at least 8 blocks per second
            double climb = Math.min(5.0, Math.max(ClientPowerState.targetBps, 8) / 20.0);
            Vec3 motion = p.m_20184_();
            p.m_20334_(motion.f_82479_, climb, motion.f_82481_);
            p.f_19789_ = 0;
        } else {
            if (wallTicks > 0) {
                Vec3 motion = p.m_20184_();
                Vec3 look = p.m_20154_();
                Vec3 flat = new Vec3(look.f_82479_, 0, look.f_82481_);
                // The hop needs more than three climbing ticks and a look direction with a
                // horizontal part; the vector is scaled to 0.3 and given 0.32 upward.
                if (can && wallTicks > 3 && flat.m_82556_() > 1.0E-4) {
                    // still running but off the wall: hop off along the aim
                    flat = flat.m_82541_().m_82490_(0.3);
                    p.m_20334_(flat.f_82479_, 0.32, flat.f_82481_);
                } else {
                    // leaving the wall keeps a capped tail of horizontal momentum
                    double h = Math.hypot(motion.f_82479_, motion.f_82481_);
                    double cap = 0.25;
                    // E.g. a horizontal speed of 0.5 is scaled by 0.5 down to 0.25; upward speed
                    // is capped at 0.1 so leaving does not fling the player.
                    double k = h > cap ? cap / h : 1.0;
                    p.m_20334_(motion.f_82479_ * k, Math.min(motion.f_82480_, 0.1), motion.f_82481_ * k);
                }
                p.f_19789_ = 0;
            }
            wallTicks = 0;
        }
    }

    // Water walking: while fast enough, the player is held on the water surface.
    @SubscribeEvent
    public static void waterRun(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.START || !ClientPowerState.waterRun) return;
        Player p = event.player;
        // Skipped while sneaking, on the checks for riding and flying, or when the fluid-tag check
        // on the player reports water.
        if (p != Minecraft.m_91087_().f_91074_ || p.m_6144_() || p.m_20159_()
                || p.m_150110_().f_35935_ || p.m_204029_(FluidTags.f_13131_)) return;
        // a lower threshold once already on the surface keeps the run from flickering
        double minimum = VVConfig.WATER_RUN_MIN_BPS.get().intValue() * (onWaterSurface ? 0.85 : 0.92);
        if (ClientPowerState.bps < minimum) {
            onWaterSurface = false;
            return;
        }
        Level level = p.m_9236_();
        BlockPos feet = p.m_20183_();
        FluidState here = level.m_6425_(feet);
        FluidState below = level.m_6425_(feet.m_7495_());
        double surface;
        // The surface is found either in the feet block, when the block above holds no fluid, or
        // one block lower when the feet block is empty and the block below is water, adding the
        // fluid's height in that block.
        if (here.m_205070_(FluidTags.f_13131_) && level.m_6425_(feet.m_7494_()).m_76178_()) {
            surface = feet.m_123342_() + here.m_76155_(level, feet);
        } else if (here.m_76178_() && below.m_205070_(FluidTags.f_13131_)) {
            surface = feet.m_123342_() - 1 + below.m_76155_(level, feet.m_7495_());
        } else {
            return;
        }
        double dy = p.m_20186_() - surface;
        Vec3 motion = p.m_20184_();
        // Only players within 0.35 above or 0.9 below the surface, and not rising faster than 0.3,
        // are snapped, so a jump can leave the water.
        if (dy > 0.35 || dy < -0.9 || motion.f_82480_ > 0.3) return;
        // snap onto the surface and stand on it
        p.m_6034_(p.m_20185_(), surface, p.m_20189_());
        p.m_20334_(motion.f_82479_, 0, motion.f_82481_);
        p.m_6853_(true);
        p.f_19789_ = 0;
        onWaterSurface = true;
    }

    /**
     * Velocity saved at the START of the tick, blended with the END velocity by groundMomentum.
     */
    private static Vec3 startVelocity;
    private static float coastFactor;  // last nonzero momentum factor, held for a short coast
    /**
     * Ticks left in which coastFactor is still applied after the synced momentum has dropped to
     * zero.
     */
    private static int coastTicks;

    // Air momentum: keeps horizontal air speed by the synced retention factor.
    @SubscribeEvent
    public static void airMomentum(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.START) return;
        // Only in the air, off ladders and not riding, flying or in a liquid, and only above 0.3
        // horizontal speed per tick.
        if (ClientPowerState.airRetention <= 0) return;
        Player p = event.player;
        if (p != Minecraft.m_91087_().f_91074_) return;
        if (p.m_20096_() || p.m_20069_() || p.m_20077_() || p.m_21255_() || p.m_6147_()
                || p.m_20159_() || p.m_150110_().f_35935_) return;
        Vec3 motion = p.m_20184_();
        double horizontal = Math.hypot(motion.f_82479_, motion.f_82481_);
        if (horizontal < 0.3) return;
        // while phasing, speed is only carried when there is movement input
        if ((ClientPowerState.phasing || phaseSent) && !movingInput(p)) return;
        // E.g. 0.5 per tick with a retention of 0.91 keeps 0.5; the direction is kept unless the
        // air-control drift below changes it.
        double speed = horizontal * ClientPowerState.airRetention / 0.91;
        double dx = motion.f_82479_ / horizontal;
        double dz = motion.f_82481_ / horizontal;
        if (p instanceof LocalPlayer local) {
            // air control: drift slightly toward where you look
            if (local.f_108618_.f_108567_ > 0) {
                Vec3 look = p.m_20154_();
                double lookLength = Math.hypot(look.f_82479_, look.f_82481_);
                if (lookLength > 1.0e-4) {
                    dx = dx * 0.92 + look.f_82479_ / lookLength * 0.08;
                    dz = dz * 0.92 + look.f_82481_ / lookLength * 0.08;
                    double length = Math.hypot(dx, dz);
                    dx /= length;
                    dz /= length;
                }
            }
        }
        p.m_20334_(dx * speed, motion.f_82480_, dz * speed);
    }

    // Ground momentum: blends the velocity after the tick with the one before
    // it, so ground friction takes speed away more slowly.
    @SubscribeEvent
    public static void groundMomentum(TickEvent.PlayerTickEvent event) {
        Player p = event.player;
        if (p != Minecraft.m_91087_().f_91074_) return;
        if (event.phase == TickEvent.Phase.START) {
            startVelocity = p.m_20184_();
            return;
        }
        float factor = ClientPowerState.momentum;
        // keep using the last nonzero factor for 50 ticks after it drops to zero
        if (factor > 0) {
            coastFactor = factor;
            coastTicks = 50;
        } else if (coastTicks > 0) {
            factor = coastFactor;
            coastTicks--;
        }
        // Only factors strictly between 0 and 1 blend; a zero factor after the 50 coast ticks, or
        // a factor of 1 or more, leaves movement alone.
        if (factor <= 0 || factor >= 1 || startVelocity == null) return;
        if (!p.m_20096_() || p.m_20069_() || p.m_20077_() || p.m_20159_() || p.m_150110_().f_35935_
                || p.m_6147_()) return;
        // sneaking keeps at least half of the new velocity
        if (p.m_6144_()) {
            factor = Math.max(factor, 0.5f);
        }
        Vec3 current = p.m_20184_();
        // E.g. factor 0.6 with a start x speed of 0.4 and end speed of 0.2 gives 0.4*0.4 + 0.2*0.6
        // = 0.28; vertical speed is left as computed.
        p.m_20334_(startVelocity.f_82479_ * (1 - factor) + current.f_82479_ * factor,
                current.f_82480_,
                startVelocity.f_82481_ * (1 - factor) + current.f_82481_ * factor);
    }

    @SubscribeEvent
    public static void fov(ComputeFovModifierEvent event) {
        float modifier = event.getFovModifier();
        // speedster FOV widens with speed relative to top speed
        if (ClientPowerState.active && ClientPowerState.power.equals("SPEEDSTER")) {
            // topBps is floored at 1 before dividing and the ratio capped at 1, e.g. 37.5 of 75
            // with a multiplier of 1.3 gives 1.15, which replaces the incoming modifier.
            float ratio = (float) Math.min(1.0, ClientPowerState.bps / Math.max(1.0f, ClientPowerState.topBps));
            modifier = 1.0f + (float) (VVConfig.SPEED_FOV_MULTIPLIER.get() - 1.0) * ratio;
        }
        // The sonic boom punch is added for every power, not only speedsters.
        event.setNewFovModifier(modifier + SonicBoomFx.fovPunch());
    }

    @SubscribeEvent
    public static void hud(RenderGuiOverlayEvent.Post event) {
        // Drawn only after the hotbar overlay, so these elements draw once per frame.
        if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type()) {
            return;
        }
        // the flash draws even with the HUD hidden
        SonicBoomFx.renderFlash(event.getGuiGraphics());
        // Skipped when the HUD is hidden, with no power, or when the HUD is turned off in the
        // config.
        if (Minecraft.m_91087_().f_91066_.f_92062_ || ClientPowerState.power.equals("NONE")
                || !VVConfig.SHOW_HUD.get()) {
            return;
        }
        PowerHud.render(event.getGuiGraphics());
        // speedometer only while active or moving
        if (ClientPowerState.power.equals("SPEEDSTER")
                && (ClientPowerState.active || ClientPowerState.bps > 1.0)) {
            PowerHud.renderSpeedometer(event.getGuiGraphics());
        }
    }

    private ClientForgeEvents() {
    }
}
