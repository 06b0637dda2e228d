/*
 * Immutable value describing how one cosmetic is drawn: its kind, a packed ARGB color, a scale and
 * optional animation settings. Each value is set once in the constructor and read back through the
 * accessor with the same name.
 */
package pro.alvarix.client.cosmetics;

public final class CosmeticRenderData {
    public static final int CAPE = 1;
    public static final int WINGS = 2;
    public static final int HAT = 3;
    /**
     * Meant to hold CAPE, WINGS or HAT, but the constructor accepts any int without checking it.
     */
    private final int type;
    private final int argb;
    private final float scale;
    private final boolean animated;
    private final float animationAmplitude;

    public CosmeticRenderData(int type, int argb, float scale, boolean animated, float animationAmplitude) {
        this.type = type;
        this.argb = argb;
        this.scale = scale;
        this.animated = animated;
        this.animationAmplitude = animationAmplitude;
    }

    public int type() {
        return type;
    }

    public int argb() {
        return argb;
    }

    public float scale() {
        return scale;
    }

    public boolean animated() {
        return animated;
    }

    public float animationAmplitude() {
        return animationAmplitude;
    }
}
