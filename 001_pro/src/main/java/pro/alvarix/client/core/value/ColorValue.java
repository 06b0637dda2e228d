/*
 * Holds one ARGB color and a rainbow flag, stored as text such as #RRGGBBAA with an optional
 * ;rainbow suffix. Every path that changes the color refreshes the cached text through cache(), so
 * serialize is a plain field read. get animates the hue when rainbow is set, while baseArgb
 * returns the stored color. loadLegacy imports older per-channel fields whose keys are named
 * through legacy.
 */
package pro.alvarix.client.core.value;

import java.util.Locale;
import java.util.Properties;

/** Single color setting with optional HSV animation, cached rendering access and legacy field import. */
public final class ColorValue extends Value {
    private final int defaultArgb;
    private int argb;
    private boolean rainbow;
    /**
     * Cached result of serialize, rebuilt by cache() whenever argb or rainbow changes.
     */
    private String serialized;
    private String redKey;
    private String greenKey;
    private String blueKey;
    private String alphaKey;

    public ColorValue(String id, String displayName, int argb) {
        super(id, displayName);
        this.argb = argb;
        defaultArgb = argb;
        cache();
    }

    /**
     * Names the old per-channel keys that loadLegacy reads; a channel whose key is null keeps its
     * current value. Returns this for chaining.
     */
    public ColorValue legacy(String red, String green, String blue, String alpha) {
        redKey = red;
        greenKey = green;
        blueKey = blue;
        alphaKey = alpha;
        return this;
    }

    /** Stable stored value, useful for UI state without sampling animation time. */
    public int baseArgb() { return argb; }

    public boolean rainbow() { return rainbow; }

    /** Color after applying the rainbow animation for the current time. */
    public int get() {
        if (!rainbow) return argb;
        // The hue runs through one cycle every 8000 ms of System.nanoTime; 2000 ms into a cycle
        // the hue is 0.25, which gives RGB 80FF00. The stored alpha is kept.
        double hue = (System.nanoTime() / 1_000_000L % 8_000L) / 8_000D;
        return (argb & 0xFF000000) | (hsv(hue, 1D, 1D) & 0x00FFFFFF);
    }

    public void set(int argb, boolean rainbow) {
        if (this.argb == argb && this.rainbow == rainbow) return;
        this.argb = argb;
        this.rainbow = rainbow;
        cache();
        changed();
    }

    @Override public String serialize() { return serialized; }

    /**
     * Unlike deserialize, this throws on bad text and notifies the listener, but only if the color
     * or the flag actually changed.
     */
    public void write(String raw) {
        int oldArgb = argb; boolean oldRainbow = rainbow;
        if (!deserialize(raw)) throw new IllegalArgumentException("Invalid color");
        if (oldArgb != argb || oldRainbow != rainbow) changed();
    }

    @Override public void reset() { set(defaultArgb, false); }

    @Override
    public boolean deserialize(String raw) {
        try {
            // Limit -1 keeps a trailing empty part, so #FFFFFF; is rejected instead of being read
            // as #FFFFFF. Parse errors also return false and leave the color as it was; no
            // listener is notified.
            String[] parts = raw.split(";", -1);
            if (parts.length > 2) return false;
            int parsed = parse(parts[0]);
            boolean parsedRainbow = parts.length == 2 && parts[1].equals("rainbow");
            if (parts.length == 2 && !parsedRainbow) return false;
            argb = parsed;
            rainbow = parsedRainbow;
            cache();
            return true;
        } catch (IllegalArgumentException ignored) {
            return false;
        }
    }

    /**
     * Starts from the current channels and replaces each one that has a legacy key and a numeric
     * stored entry. Red, green and blue are read as 0 to 255, and alpha as a 0 to 1 fraction
     * scaled by 255, so 0.5 becomes 128. No listener is notified.
     */
    public void loadLegacy(Properties data, String prefix) {
        int r = argb >>> 16 & 255, g = argb >>> 8 & 255, b = argb & 255, a = argb >>> 24;
        r = old(data, prefix, redKey, r, 1);
        g = old(data, prefix, greenKey, g, 1);
        b = old(data, prefix, blueKey, b, 1);
        a = old(data, prefix, alphaKey, a, 255);
        argb = a << 24 | r << 16 | g << 8 | b;
        cache();
    }

    private static int old(Properties data, String prefix, String key, int fallback, int scale) {
        if (key == null) return fallback;
        try {
            String raw = data.getProperty(prefix + key);
            if (raw == null) return fallback;
            double value = Double.parseDouble(raw);
            // Non-finite numbers keep the fallback; other numbers are scaled, rounded and clamped
            // to 0 through 255.
            return Double.isFinite(value) ? Math.max(0, Math.min(255, (int) Math.round(value * scale))) : fallback;
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    private void cache() { serialized = hex(argb) + (rainbow ? ";rainbow" : ""); }

    public static String hex(int argb) {
        // Alpha is written last, so 0x80112233 becomes #11223380.
        return String.format(Locale.ROOT, "#%06X%02X", argb & 0xFFFFFF, argb >>> 24);
    }

    public static int parse(String raw) {
        raw = raw.trim();
        // Trimmed names are matched without regard to case, in addition to hex forms.
        if (raw.equalsIgnoreCase("WHITE")) return 0xFFFFFFFF;
        if (raw.equalsIgnoreCase("BLACK")) return 0xFF000000;
        if (raw.equalsIgnoreCase("GREEN")) return 0xFF55FF55;
        if (raw.equalsIgnoreCase("YELLOW")) return 0xFFFFFF55;
        if (raw.startsWith("#")) raw = raw.substring(1);
        if (!raw.matches("[0-9a-fA-F]{6}([0-9a-fA-F]{2})?")) throw new IllegalArgumentException("Use #RRGGBB or #RRGGBBAA");
        long value = Long.parseLong(raw, 16);
        // Six digits get an opaque alpha; with eight digits the trailing alpha byte moves to the
        // top, so #11223380 gives 0x80112233. Invalid text throws IllegalArgumentException, which
        // deserialize catches.
        return raw.length() == 6 ? (int) 0xFF000000L | (int) value : (int) (value >>> 8 | value << 24);
    }

    public static int hsv(double hue, double saturation, double value) {
        // The hue wraps into 0 to 1, so 1.25 and -0.75 both act as 0.25; saturation and value are
        // clamped to 0 to 1, and the result is always opaque.
        double h = (hue - Math.floor(hue)) * 6D;
        double s = Math.max(0D, Math.min(1D, saturation));
        double v = Math.max(0D, Math.min(1D, value));
        int sector = (int) h;
        double fraction = h - sector;
        double p = v * (1D - s);
        double q = v * (1D - s * fraction);
        double t = v * (1D - s * (1D - fraction));
        double r, g, b;
        // Each of the six sectors chooses which channel is full, which one rises or falls, and
        // which one sits at the minimum; default covers sector 5.
        switch (sector) {
            case 0: r = v; g = t; b = p; break;
            case 1: r = q; g = v; b = p; break;
            case 2: r = p; g = v; b = t; break;
            case 3: r = p; g = q; b = v; break;
            case 4: r = t; g = p; b = v; break;
            default: r = v; g = p; b = q; break;
        }
        return 0xFF000000 | (int) Math.round(r * 255D) << 16 |
                (int) Math.round(g * 255D) << 8 | (int) Math.round(b * 255D);
    }
}
