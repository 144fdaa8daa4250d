/*
 * Defines a fixed palette of trail colours, each holding a main and a secondary dust particle
 * built once in the constructor, plus the main colour as floats and as a packed RGB int. Names are
 * turned back into colours by two lookups that differ only in their fallback.
 */
package dev.dorredex.power;

import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.particles.DustParticleOptions;

import org.joml.Vector3f;

public enum TrailColor {
    YELLOW(1.0f, 0.92f, 0.12f, 1.0f, 0.72f, 0.20f),
    ORANGE(1.0f, 0.55f, 0.05f, 1.0f, 0.32f, 0.02f),
    RED(1.0f, 0.10f, 0.08f, 0.65f, 0.0f, 0.05f),
    BLUE(0.25f, 0.60f, 1.0f, 0.10f, 0.30f, 1.0f),
    BLACK(0.02f, 0.02f, 0.03f, 0.0f, 0.0f, 0.0f);

    public final DustParticleOptions primary;
    public final DustParticleOptions secondary;
    public final int rgb;
    private final float r;
    private final float g;
    private final float b;

    public float red() {
        return this.r;
    }

    public float green() {
        return this.g;
    }

    public float blue() {
        return this.b;
    }

    TrailColor(float red, float green, float blue, float secondaryRed, float secondaryGreen, float secondaryBlue) {
        this.r = red;
        this.g = green;
        this.b = blue;
        // Packs each 0–1 channel into 8 bits; for example, YELLOW gives round(255)=255,
        // round(234.6)=235 and round(30.6)=31, so 255<<16 | 235<<8 | 31.
        this.rgb = (Math.round(red * 255.0f) << 16) | (Math.round(green * 255.0f) << 8) | Math.round(blue * 255.0f);
        // The main particle is drawn at scale 1.15 and the secondary at 0.90, so the secondary
        // colour appears as smaller dust.
        this.primary = new DustParticleOptions(new Vector3f(red, green, blue), 1.15f);
        this.secondary = new DustParticleOptions(new Vector3f(secondaryRed, secondaryGreen, secondaryBlue), 0.90f);
    }

    // Picks one of the first two colours only.
    public static TrailColor random() {
        return values()[ThreadLocalRandom.current().nextInt(2)];
    }

    /**
     * A null or unknown saved name gives a random choice between YELLOW and ORANGE, not a fixed
     * default.
     */
    public static TrailColor fromSaved(String name) {
        try {
            return TrailColor.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException | NullPointerException ignored) {
            return random();
        }
    }

    /**
     * Unlike fromSaved, a null or unknown name always gives YELLOW, so the same bad input always
     * gives the same colour.
     */
    public static TrailColor parse(String name) {
        try {
            return TrailColor.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException | NullPointerException ignored) {
            return YELLOW;
        }
    }
}
