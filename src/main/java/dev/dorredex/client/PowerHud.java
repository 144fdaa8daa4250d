/*
 * Draws the power panel and the speedometer from the fields of ClientPowerState, with panel
 * position, scale and unlock levels read from VVConfig. render() moves and scales the pose, then
 * draws the frame, the level badge with the power name and a status tag, and a main row specific
 * to each power. Most powers get one extra ability row, and an XP row closes the panel before the
 * pose is restored. The cell helpers share one layout: a centred label that is greyed when locked,
 * shows seconds while cooling down, and sits on the accent gradient when ready. The colour helpers
 * derive every shade from the single accent() colour.
 */
package dev.dorredex.client;

import dev.dorredex.config.VVConfig;
import dev.dorredex.power.TrailColor;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * The power readout: a slim panel with power, level and cooldowns, placed
 * and scaled from the config.
 */
final class PowerHud {
    /**
     * Bar, cell and XP widths are all derived from this value, so changing it reflows every row.
     */
    private static final int WIDTH = 156;

    // Dark, slightly translucent panel; the accent colour depends on the
    // power (see accent()).
    private static final int BG = 0xD0101620;
    private static final int TRACK = 0xFF1B2433;
    private static final int TEXT_DIM = 0xFF8FA0B8;
    private static final int GREEN = 0xFF7BE06A; // ready tag and XP fill
    private static final int DARK = 0xFF101620;   // level badge text

    static void render(GuiGraphics graphics) {
        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;
        boolean speedster = ClientPowerState.power.equals("SPEEDSTER");
        boolean frost = ClientPowerState.power.equals("FROST");
        boolean vibe = ClientPowerState.power.equals("VIBE");
        boolean siren = ClientPowerState.power.equals("SIREN");
        boolean pyro = ClientPowerState.power.equals("PYRO");
        boolean weather = ClientPowerState.power.equals("WEATHER");
        int accent = accent();
        // Pulse only while the effect is live, so an idle HUD is a steady glow.
        float pulse = ClientPowerState.active
                ? 0.5F + 0.5F * (float) Math.sin(System.currentTimeMillis() / 140.0)
                : 0.0F;

        // Each of the six named powers draws exactly one 12-pixel row below the main row, which
        // pushes the XP row from y 36 to 48 and the panel from 48 to 60.
        int height = speedster || frost || vibe || siren || pyro || weather ? 60 : 48;

        float scale = VVConfig.HUD_SCALE.get().floatValue();
        // The push here must stay paired with the pop at the end of render, or later HUD drawing
        // inherits this offset and scale.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(VVConfig.HUD_X.get().intValue(),
                VVConfig.HUD_Y.get().intValue(), 0);
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);

        graphics.m_280509_(0, 0, WIDTH, height, BG);
        // Hairline frame, brighter while an effect is live.
        int border = withAlpha(accent, (int) (0x55 + 0xAA * pulse));
        graphics.m_280509_(0, 0, WIDTH, 1, border);
        graphics.m_280509_(0, height - 1, WIDTH, height, border);
        graphics.m_280509_(0, 0, 1, height, border);
        graphics.m_280509_(WIDTH - 1, 0, WIDTH, height, border);
        // Solid left accent bar.
        graphics.m_280509_(0, 0, 2, height, withAlpha(accent, 0xFF));

        // Level badge + power name
        String level = "LV " + ClientPowerState.level;
        int badgeW = 28;
        graphics.m_280509_(5, 4, 5 + badgeW, 16, withAlpha(accent, 0xFF));
        // Centres the level text inside the 28-pixel badge.
        graphics.m_280056_(font, level, 5 + (badgeW - font.m_92895_(level)) / 2, 6, DARK, false);
        // Killer Frost and Firestorm have their own name and timer;
        // Negative Speedster has its own name.
        boolean form = frost && (ClientPowerState.stateFlags & 4) != 0;
        boolean negative = speedster && (ClientPowerState.stateFlags & 0x20) != 0;
        boolean drain = negative && (ClientPowerState.stateFlags & 0x40) != 0;
        boolean fire = pyro && (ClientPowerState.stateFlags & 4) != 0;
        String name = frost ? (form ? "Killer Frost" : "Frost")
                : negative ? "Neg. Speedster"
                : pyro ? (fire ? "Firestorm" : "Pyro")
                : siren ? "Sonic Siren"
                : weather ? "Weather Wizard"
                : title(ClientPowerState.power);
        graphics.m_280056_(font, name, 40, 6, 0xFFFFFFFF, true);

        // formLeft is counted in ticks, so 1500 becomes 1500/1200 = 1 minute and 1500/20 % 60 = 15
        // seconds, giving "1:15". A cooldown of 30 ticks shows "1.5s".
        String tag = fire
                ? String.format(Locale.ROOT, "%d:%02d",
                        ClientPowerState.formLeft / 1200, ClientPowerState.formLeft / 20 % 60)
                : frost ? (form
                        ? String.format(Locale.ROOT, "%d:%02d",
                                ClientPowerState.formLeft / 1200, ClientPowerState.formLeft / 20 % 60)
                        : "CAITLIN")
                : ClientPowerState.cooldownTicks > 0
                ? String.format(Locale.ROOT, "%.1fs", ClientPowerState.cooldownTicks / 20.0)
                : speedster ? (drain ? "DRAIN" : ClientPowerState.active ? "RUNNING" : "OFF")
                : "READY";
        // Follows the same branch order as tag, so each text keeps its matching colour.
        int tagColor = fire ? 0xFFFFC36B
                : frost ? (form ? 0xFF8FE3FF : TEXT_DIM)
                : ClientPowerState.cooldownTicks > 0 ? 0xFFFFB347
                : !ClientPowerState.active && speedster ? TEXT_DIM : GREEN;
        // Right-aligns the tag so it ends at x 150.
        graphics.m_280056_(font, tag, 150 - font.m_92895_(tag), 6, tagColor, true);

        int barX = 5;
        int barW = WIDTH - 11;
        int barY = 21;
        int barH = 11;

        // Main row: each power's own buttons; locked ones show greyed text.
        graphics.m_280509_(barX, barY, barX + barW, barY + barH, TRACK);
        if (speedster) {
            // With barW 145, half is 72, so the left cell is 71 wide and the right one starts 2
            // pixels later at 72 wide.
            int half = barW / 2;
            abilityCell(graphics, font, barX, barY, half - 1, barH, "WALL",
                    ClientPowerState.level >= VVConfig.WALL_RUNNING_LEVEL.get().intValue(),
                    ClientPowerState.wallCooldown, accent);
            abilityCell(graphics, font, barX + half + 1, barY, barW - half - 1, barH, "PHASE",
                    ClientPowerState.level >= VVConfig.PHASING_LEVEL.get().intValue(),
                    ClientPowerState.phaseCooldown, accent);
        } else if (frost && !form) {
            // Frost mode: turning Killer Frost on is a cooldown button.
            int wait = ClientPowerState.formCooldown;
            // Seconds are rounded up, so 21 ticks left shows "2s" rather than "1s".
            String text = wait > 0 ? "SWITCH " + (int) Math.ceil(wait / 20.0) + "s" : "SWITCH [R]";
            if (wait <= 0) {
                graphics.m_280024_(barX, barY, barX + barW, barY + barH,
                        lighten(accent), darken(accent));
            } else {
                graphics.m_280509_(barX, barY, barX + barW, barY + barH, withAlpha(0xFF8A4A2A, 0xCC));
            }
            graphics.m_280056_(font, text,
                    barX + (barW - font.m_92895_(text)) / 2, barY + 2, 0xFFFFFFFF, true);
        } else if (frost) {
            // Killer Frost mode: the two auras as toggle buttons; Armor also
            // shows its percentage.
            int half = barW / 2;
            int lv = ClientPowerState.level;
            toggleCell(graphics, font, barX, barY, half - 1, barH, "PATH",
                    lv >= VVConfig.FROST_PATH_LEVEL.get().intValue(),
                    (ClientPowerState.stateFlags & 1) != 0, null, accent);
            toggleCell(graphics, font, barX + half + 1, barY, barW - half - 1, barH, "ARMOR",
                    lv >= VVConfig.FROST_ARMOR_LEVEL.get().intValue(),
                    (ClientPowerState.stateFlags & 2) != 0, ClientPowerState.armorPercent + "%", accent);
        } else if (weather) {
            keyCell(graphics, font, barX, barY, barW, barH, "TSUNAMI [Z]",
                    ClientPowerState.level >= VVConfig.WEATHER_TSUNAMI_LEVEL.get().intValue(),
                    ClientPowerState.tsunamiOrVibingCooldown, accent);
        } else if (pyro) {
            // Firestorm: a lit toggle while active (its timer shows in the
            // tag), otherwise a cooldown button.
            if (fire) {
                toggleCell(graphics, font, barX, barY, barW, barH, "FIRESTORM", true, true,
                        null, accent);
            } else {
                int wait = ClientPowerState.formCooldown;
                // A locked Firestorm draws no fill over the track, only greyed text.
                boolean locked = ClientPowerState.level < VVConfig.FIRESTORM_LEVEL.get().intValue();
                String text = locked ? "FIRESTORM -"
                        : wait > 0 ? "FIRESTORM " + (int) Math.ceil(wait / 20.0) + "s" : "FIRESTORM [R]";
                if (!locked && wait <= 0) {
                    graphics.m_280024_(barX, barY, barX + barW, barY + barH,
                            lighten(accent), darken(accent));
                } else if (!locked) {
                    graphics.m_280509_(barX, barY, barX + barW, barY + barH,
                            withAlpha(0xFF8A4A2A, 0xCC));
                }
                graphics.m_280056_(font, text,
                        barX + (barW - font.m_92895_(text)) / 2, barY + 2,
                        locked ? TEXT_DIM : 0xFFFFFFFF, true);
            }
        } else if (vibe) {
            int half = barW / 2;
            toggleCell(graphics, font, barX, barY, half - 1, barH, "SENSE",
                    ClientPowerState.level >= VVConfig.VIBE_SENSE_LEVEL.get().intValue(),
                    (ClientPowerState.stateFlags & 8) != 0, null, accent);
            boolean vibing = (ClientPowerState.stateFlags & 0x10) != 0;
            // While vibing, the right cell becomes a lit toggle instead of a cooldown key.
            if (vibing) {
                toggleCell(graphics, font, barX + half + 1, barY, barW - half - 1, barH, "VIBING",
                        true, true, null, accent);
            } else {
                keyCell(graphics, font, barX + half + 1, barY, barW - half - 1, barH, "VIBING",
                        ClientPowerState.level >= VVConfig.VIBING_LEVEL.get().intValue(),
                        ClientPowerState.tsunamiOrVibingCooldown, accent);
            }
        } else {
            // Fallback for any other power: one full-width cell driven by the general cooldown.
            boolean cooling = ClientPowerState.cooldownTicks > 0;
            String text = cooling ? String.format(Locale.ROOT, "%.1fs", ClientPowerState.cooldownTicks / 20.0) : "READY";
            if (!cooling) {
                graphics.m_280024_(barX, barY, barX + barW, barY + barH,
                        lighten(accent), darken(accent));
            }
            graphics.m_280056_(font, text,
                    barX + (barW - font.m_92895_(text)) / 2, barY + 2, 0xFFFFFFFF, true);
        }

        int y = 36;
        // Speed tier row (Speedster only): selected tiers lit, other unlocked
        // tiers dimmer, the rest empty; pips shrink with the tier count.
        if (speedster) {
            graphics.m_280056_(font, "SPD", 5, y, TEXT_DIM, false);
            // At least one pip is drawn. For 5 tiers the pip width is (122 - 12) / 5 = 22, clamped
            // to 12; for 20 tiers it is (122 - 57) / 20 = 3, raised to 4.
            int total = Math.max(1, ClientPowerState.speedTotal);
            int gap = 3;
            int area = WIDTH - 34;
            int pipW = Math.max(4, Math.min(12, (area - gap * (total - 1)) / total));
            for (int i = 1; i <= total; i++) {
                int px = 28 + (i - 1) * (pipW + gap);
                // Pips up to speedSetting are lit, pips up to speedTier are dim, and the rest are
                // empty.
                if (i <= ClientPowerState.speedSetting) {
                    graphics.m_280024_(px, y, px + pipW, y + 8, lighten(accent), accent);
                } else if (i <= ClientPowerState.speedTier) {
                    graphics.m_280509_(px, y, px + pipW, y + 8, withAlpha(accent, 0x55));
                } else {
                    graphics.m_280509_(px, y, px + pipW, y + 8, TRACK);
                    graphics.m_280509_(px, y, px + pipW, y + 1, 0xFF2C384D);
                }
            }
            y += 12;
        }
        // Ability row (Frost only): three keys, usable only in Killer Frost
        // form once their levels are reached.
        if (frost) {
            // Three cells of 47 pixels with 2-pixel gaps span x 5 to 150; the third cell's width
            // expression also works out to 47.
            int cw = 47;
            int cx = 5;
            int lv = ClientPowerState.level;
            // Every Frost ability is usable only in Killer Frost form, so outside the form all
            // three cells stay greyed.
            keyCell(graphics, font, cx, y, cw, 9, "RAY", form, ClientPowerState.primaryCooldown, accent);
            keyCell(graphics, font, cx + cw + 2, y, cw, 9, "NOVA",
                    form && lv >= 2, ClientPowerState.secondaryCooldown, accent);
            keyCell(graphics, font, cx + 2 * (cw + 2), y, WIDTH - 11 - 2 * (cw + 2), 9, "WALL",
                    form && lv >= VVConfig.FROST_WALL_LEVEL.get().intValue(), ClientPowerState.utilityCooldown, accent);
            y += 12;
        }

        // Siren, Pyro and Weather: three keys with their level gates.
        if (siren || pyro || weather) {
            int cw = 47;
            int lv = ClientPowerState.level;
            String k1 = siren ? "SCREAM" : pyro ? "BLAST" : "BOLT";
            String k2 = siren ? "PULSE" : pyro ? "NOVA" : "GALE";
            String k3 = siren ? "ECHO" : pyro ? "DASH" : "STORM";
            // Only the third key has a configurable unlock level; the first is always unlocked and
            // the second opens at level 2.
            int need = siren ? VVConfig.SIREN_ECHO_LEVEL.get()
                    : pyro ? VVConfig.PYRO_DASH_LEVEL.get()
                    : VVConfig.WEATHER_STORM_LEVEL.get();
            keyCell(graphics, font, 5, y, cw, 9, k1, true, ClientPowerState.primaryCooldown, accent);
            keyCell(graphics, font, 5 + cw + 2, y, cw, 9, k2, lv >= 2, ClientPowerState.secondaryCooldown, accent);
            keyCell(graphics, font, 5 + 2 * (cw + 2), y, WIDTH - 11 - 2 * (cw + 2), 9,
                    k3, lv >= need, ClientPowerState.utilityCooldown, accent);
            y += 12;
        }

        // Vibe ability row: three cooldowns, the blast always unlocked.
        if (vibe) {
            int cw = 47;
            keyCell(graphics, font, 5, y, cw, 9, "BLAST", true, ClientPowerState.primaryCooldown, accent);
            keyCell(graphics, font, 5 + cw + 2, y, cw, 9, "HOP",
                    ClientPowerState.level >= 2, ClientPowerState.secondaryCooldown, accent);
            keyCell(graphics, font, 5 + 2 * (cw + 2), y, WIDTH - 11 - 2 * (cw + 2), 9,
                    "BREACH", ClientPowerState.level >= VVConfig.VIBE_PORTAL_LEVEL.get().intValue(),
                    ClientPowerState.utilityCooldown, accent);
            y += 12;
        }

        // XP row
        graphics.m_280056_(font, "XP", 5, y, TEXT_DIM, false);
        // Integer percent, so 45 of 120 shows "37%". An xpToNext of zero or below means the top
        // level and shows "MAX" over a full bar.
        String xp = ClientPowerState.xpToNext <= 0 ? "MAX" : (100 * ClientPowerState.experience / Math.max(1, ClientPowerState.xpToNext)) + "%";
        // Fixed right edge keeps the bar the same width at every level.
        int xpX = 28;
        // The bar ends where the widest label, "100%", would begin.
        int xpEnd = WIDTH - 8 - font.m_92895_("100%");
        graphics.m_280509_(xpX, y + 2, xpEnd, y + 6, TRACK);
        // For a 100-pixel track with 45 of 120 XP, the fill is 4500 / 120 = 37.5, which rounds to
        // 38 pixels.
        int xpW = ClientPowerState.xpToNext <= 0
                ? xpEnd - xpX
                : Math.round((float) ((xpEnd - xpX) * ClientPowerState.experience) / ClientPowerState.xpToNext);
        // Skips drawing a zero-width fill.
        if (xpW > 0) {
            graphics.m_280509_(xpX, y + 2, xpX + xpW, y + 6, GREEN);
        }
        graphics.m_280056_(font, xp, WIDTH - 6 - font.m_92895_(xp), y, ClientPowerState.xpToNext <= 0 ? GREEN : TEXT_DIM, false);

        graphics.m_280168_().m_85849_();
    }

    /**
     * A Speedster ability button: accent gradient once off cooldown, the
     * label plus seconds left while cooling down, greyed text when the
     * level has not unlocked it yet.
     */
    private static void abilityCell(GuiGraphics graphics, Font font, int x, int y, int w, int h,
                                    String label, boolean unlocked, int cooldownTicks, int accent) {
        // Unlike keyCell, this keeps the label next to the seconds, so 21 ticks shows "WALL 2s".
        // It draws no track itself, so a locked cell relies on the caller's background.
        String text = !unlocked ? label + " -"
                : cooldownTicks > 0
                ? label + " " + String.format(Locale.ROOT, "%.0fs", Math.ceil(cooldownTicks / 20.0))
                : label;
        if (unlocked && cooldownTicks <= 0) {
            graphics.m_280024_(x, y, x + w, y + h, lighten(accent), darken(accent));
        } else if (unlocked) {
            graphics.m_280509_(x, y, x + w, y + h, withAlpha(0xFF8A4A2A, 0xCC));
        }
        graphics.m_280056_(font, text, x + (w - font.m_92895_(text)) / 2, y + 2,
                unlocked ? 0xFFFFFFFF : TEXT_DIM, true);
    }

    /**
     * An on/off aura button: lit accent while on, dim accent while off,
     * greyed when the level has not unlocked it. The optional extra text
     * follows the label.
     */
    private static void toggleCell(GuiGraphics graphics, Font font, int x, int y, int w, int h,
                                   String label, boolean unlocked, boolean on, String extra, int accent) {
        // When unlocked but off, the cell is tinted with the accent at alpha 0x44 rather than left
        // bare.
        String text = !unlocked ? label + " -" : extra != null ? label + " " + extra : label;
        if (unlocked && on) {
            graphics.m_280024_(x, y, x + w, y + h, lighten(accent), darken(accent));
        } else if (unlocked) {
            graphics.m_280509_(x, y, x + w, y + h, withAlpha(accent, 0x44));
        }
        graphics.m_280056_(font, text, x + (w - font.m_92895_(text)) / 2, y + 2,
                unlocked ? 0xFFFFFFFF : TEXT_DIM, true);
    }

    /**
     * A key ability button: one centred line, the seconds left while cooling
     * down, the accent gradient when ready, greyed when the level has not
     * unlocked it yet.
     */
    private static void keyCell(GuiGraphics graphics, Font font, int x, int y, int w, int h,
                                String label, boolean unlocked, int cooldownTicks, int accent) {
        // While cooling down, only the seconds are shown, because the label would not fit beside
        // them in a 47-pixel cell.
        String text = !unlocked ? label + " -"
                : cooldownTicks > 0
                ? String.format(Locale.ROOT, "%.0fs", Math.ceil(cooldownTicks / 20.0))
                : label;
        // Draws its own track, so the cell renders the same on any background.
        graphics.m_280509_(x, y, x + w, y + h, TRACK);
        if (unlocked && cooldownTicks <= 0) {
            graphics.m_280024_(x, y, x + w, y + h, lighten(accent), darken(accent));
        } else if (unlocked) {
            graphics.m_280509_(x, y, x + w, y + h, withAlpha(0xFF8A4A2A, 0xCC));
        }
        graphics.m_280056_(font, text, x + (w - font.m_92895_(text)) / 2, y + 1,
                unlocked ? 0xFFFFFFFF : TEXT_DIM, false);
    }

    /**
     * Speed readout above the hotbar: a large b/s number with a bar that
     * fills toward the top speed.
     */
    static void renderSpeedometer(GuiGraphics graphics) {
        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;
        double bps = ClientPowerState.bps;
        // The ratio is clamped to [0, 1], and topBps is floored at 1 to keep the division finite;
        // 15 b/s out of a top of 30 gives 0.5, a 32-pixel fill and a number colour halfway to the
        // accent.
        float ratio = (float) Math.max(0.0, Math.min(1.0,
                bps / Math.max(1.0F, ClientPowerState.topBps)));
        int accent = accent();

        String value = String.format(Locale.ROOT, "%.1f", bps);
        String unit = " b/s";
        int textWidth = font.m_92895_(value + unit);

        graphics.m_280168_().m_85836_();
        // Centred horizontally and 76 pixels above the bottom edge, then enlarged 1.4 times, so
        // the 64-pixel bar appears about 90 pixels wide.
        graphics.m_280168_().m_252880_(graphics.m_280182_() / 2.0F, graphics.m_280206_() - 76, 0);
        graphics.m_280168_().m_85841_(1.4F, 1.4F, 1.0F);
        graphics.m_280056_(font, value, -textWidth / 2, 0, mix(0xFFFFFFFF, accent, ratio), true);
        graphics.m_280056_(font, unit, -textWidth / 2 + font.m_92895_(value), 0, TEXT_DIM, true);
        graphics.m_280509_(-32, 11, 32, 13, TRACK);
        if (ratio > 0.0F) {
            graphics.m_280024_(-32, 11, -32 + Math.round(64 * ratio), 13, lighten(accent), accent);
        }
        graphics.m_280168_().m_85849_();
    }

    private static int accent() {
        // Killer Frost shares the Frost accent, Negative Speedster has its
        // own colour.
        if (ClientPowerState.power.equals("SPEEDSTER")
                && (ClientPowerState.stateFlags & 0x20) != 0) {
            return 0xFFE02828;
        }
        return switch (ClientPowerState.power) {
            // Forces full alpha onto the trail's RGB value.
            case "SPEEDSTER" -> 0xFF000000 | TrailColor.parse(ClientPowerState.color).rgb;
            case "FROST" -> 0xFF6CC4FF;
            case "VIBE" -> 0xFF35D6F2;
            case "SIREN" -> 0xFFB77BFF;
            case "PYRO" -> 0xFFFF8A2A;
            case "WEATHER" -> 0xFF8FB8D8;
            default -> 0xFFB0B8C8;
        };
    }

    private static int lighten(int argb) {
        // Moves each channel 35% toward white.
        return mix(argb, 0xFFFFFF, 0.35F);
    }

    private static int darken(int argb) {
        // Moves each channel 45% toward black.
        return mix(argb, 0, 0.45F);
    }

    private static String title(String power) {
        // Keeps the first character and lowercases the rest, so "SPEEDSTER" becomes "Speedster".
        return power.charAt(0) + power.substring(1).toLowerCase(Locale.ROOT);
    }

    private static int withAlpha(int argb, int alpha) {
        // Clamps alpha to 0 to 255 and replaces the top byte, so withAlpha(0xFF6CC4FF, 0x55) gives
        // 0x556CC4FF.
        return Math.max(0, Math.min(255, alpha)) << 24 | argb & 0xFFFFFF;
    }

    // Blends the RGB channels toward the target; the result is always opaque.
    private static int mix(int argb, int target, float t) {
        // Red of 0x6C blended 35% toward 0xFF gives 108 × 0.65 + 255 × 0.35 = 159.45, which
        // truncates to 159.
        int r = (int) ((argb >> 16 & 0xFF) * (1.0F - t) + (target >> 16 & 0xFF) * t);
        int gr = (int) ((argb >> 8 & 0xFF) * (1.0F - t) + (target >> 8 & 0xFF) * t);
        int b = (int) ((argb & 0xFF) * (1.0F - t) + (target & 0xFF) * t);
        return 0xFF000000 | r << 16 | gr << 8 | b;
    }

    private PowerHud() {
    }
}
