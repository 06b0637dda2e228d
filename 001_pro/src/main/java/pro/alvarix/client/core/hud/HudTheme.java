/*
 * Shared colour constants and small drawing helpers, all drawn through HudSink: a panel, a toggle
 * switch and a slider. The panel helper uses HudModule.outline for its border.
 */
package pro.alvarix.client.core.hud;

import pro.alvarix.client.api.HudSink;

public final class HudTheme {
    public static final int ACCENT = 0xFFB7F34A, ACCENT_SOFT = 0xFF7EA832, TEXT = 0xFFF2F4EF,
            MUTED = 0xFF99A39D, SURFACE = 0xE6111515, SURFACE_RAISED = 0xF0191F1E,
            STROKE = 0xFF343D3A, DANGER = 0xFFFF7D83, DISABLED = 0xFF606865;
    private HudTheme() {}

    public static void panel(HudSink sink, int x, int y, int right, int bottom, boolean active) {
        sink.alvarix$drawRect(x, y, right, bottom, SURFACE); HudModule.outline(sink, x, y, right, bottom, active ? ACCENT : STROKE);
        // Only an active panel gets the solid accent strip on its left edge.
        if (active) sink.alvarix$drawRect(x, y, x + 2, bottom, ACCENT);
    }
    public static void toggle(HudSink sink, int x, int y, boolean enabled) {
        int w = 22, h = 10; sink.alvarix$drawRect(x, y, x + w, y + h, enabled ? 0xFF405D22 : 0xFF303735);
        // The knob sits on the right when enabled and on the left when disabled.
        sink.alvarix$drawRect(enabled ? x + w - 9 : x + 2, y + 2, enabled ? x + w - 2 : x + 9, y + 8, enabled ? ACCENT : MUTED);
    }
    public static void slider(HudSink sink, int x, int right, int y, double ratio) {
        // right is forced to at least x + 1, and ratio is clamped to 0..1. Example: x 10, right
        // 110 and ratio 0.25 give fill 35.
        right = Math.max(x + 1, right); int fill = x + (int) Math.round((right - x) * clamp(ratio));
        sink.alvarix$drawRect(x, y, right, y + 3, 0xFF303735); sink.alvarix$drawRect(x, y, fill, y + 3, ACCENT_SOFT);
        // The thumb spans from 1 pixel left to 2 pixels right of the fill point and sticks out 2
        // pixels above and below the track.
        sink.alvarix$drawRect(fill - 1, y - 2, fill + 2, y + 5, ACCENT);
    }
    private static double clamp(double v) { return Math.max(0, Math.min(1, v)); }
}
