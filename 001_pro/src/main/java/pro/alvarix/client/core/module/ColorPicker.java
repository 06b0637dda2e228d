/*
 * Modal editor for a MenuOption's ARGB color, driven through a saturation/value square, a hue bar,
 * an alpha bar, RGB and hex text fields, presets and a rainbow toggle. Every change goes through
 * publish, which pushes the color and the rainbow flag to the option immediately, so the option
 * previews edits live. cancel restores the values captured at construction. Callers must call
 * layout before render or press, forward drag motion to move and button release to release, and
 * treat a press or key result of 1 as Done and -1 as Cancel.
 */
package pro.alvarix.client.core.module;

import pro.alvarix.client.api.HudSink;
import pro.alvarix.client.core.hud.HudModule;
import pro.alvarix.client.core.input.KeyState;
import pro.alvarix.client.core.value.ColorValue;

public final class ColorPicker {
    private static final int TEXT = 0xFFF2F4EF;
    private static final int MUTED = 0xFF99A39D;
    private static final int ACCENT = 0xFFB7F34A;

    private static final int[] PRESETS = {
            0xFFFFFF, 0x000000, 0xFF4545, 0xFFAE42, 0xFFF04A,
            0x4DE58B, 0x40DDED, 0x588CFF, 0xA06BFF, 0xF477CA
    };
    private static final int[] HUE_COLORS = {
            0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF,
            0xFF0000FF, 0xFFFF00FF, 0xFFFF0000
    };

    private final MenuOption option;
    /**
     * Snapshot taken at construction so that cancel can restore both the color and the rainbow
     * flag.
     */
    private final int original;
    private final boolean originalRainbow;

    private int color;
    private int x;
    private int y;
    private int w;
    private int h = 344;
    /**
     * Control being dragged: 0 none, 1 saturation/value square, 2 hue bar, 3 alpha bar.
     */
    private int drag;
    /**
     * Field being typed in: -1 none, 0 to 2 the red, green and blue fields, 3 the hex field.
     */
    private int edit = -1;
    private boolean animated;
    /**
     * When set, the next printable character or backspace replaces the whole buffer instead of
     * editing its end.
     */
    private boolean selectAll;
    /**
     * HSV is kept apart from color, each in 0..1, so the hue survives when saturation or value
     * reaches zero and the RGB carries no hue.
     */
    private double hue;
    private double saturation;
    private double value;

    private final String[] rgbLabels = new String[3];
    private String hex;
    private String opacityLabel;
    private String editLabel = "";
    private String buffer = "";
    private String error = "";
    /**
     * Color the cached label strings were built for; labels skips rebuilding them while it
     * matches.
     */
    private int labelColor;
    private int pureHue;
    private boolean labelsReady;

    public ColorPicker(MenuOption option) {
        this.option = option;
        this.original = option.baseArgb();
        this.color = original;
        this.originalRainbow = option.rainbow();
        this.animated = originalRainbow;
        // syncHsv must run before labels, because labels derives pureHue from hue.
        syncHsv();
        labels();
    }

    public void cancel() {
        option.color(original, originalRainbow);
    }

    public void release() {
        drag = 0;
    }

    public void layout(int panelWidth, int panelHeight) {
        // Example: panelWidth 300 gives w 284 and x 8; the height stays 344 and y is held at 4 or
        // more even when the panel is shorter.
        w = Math.min(344, panelWidth - 16);
        x = (panelWidth - w) / 2;
        y = Math.max(4, (panelHeight - h) / 2);
    }

    private int areaWidth() {
        // Leaves a 12 px left margin, then room for the 56 px preview with 12 px gaps on either
        // side.
        return w - 92;
    }

    public void render(HudSink sink) {
        rect(sink, x, y, w, h, 0xFF18221C);
        HudModule.outline(sink, x, y, x + w, y + h, 0xFF435347);
        sink.alvarix$drawText(option.name, x + 12, y + 12, TEXT, false);
        sink.alvarix$drawText("RGB / ALPHA", x + 12, y + 29, MUTED, false);

        int aw = areaWidth();
        int pure = pureHue;
        // Two layered gradients, one between white and the pure hue and one fading to opaque black
        // over it, make the square span saturation and value for the current hue.
        sink.alvarix$drawGradientRect(x + 12, y + 49, x + 12 + aw, y + 157, 0xFFFFFFFF, pure, 0xFFFFFFFF, pure);
        sink.alvarix$drawGradientRect(x + 12, y + 49, x + 12 + aw, y + 157, 0x00000000, 0x00000000, 0xFF000000, 0xFF000000);
        // Mirrors the mapping in move: saturation spans aw-1 pixels and value 107 pixels downward,
        // so value 1 sits on the top row.
        int sx = x + 12 + (int) (saturation * (aw - 1));
        int sy = y + 49 + (int) ((1.0 - value) * 107);
        HudModule.outline(sink, sx - 3, sy - 3, sx + 4, sy + 4, 0xFF000000);
        HudModule.outline(sink, sx - 2, sy - 2, sx + 3, sy + 3, TEXT);

        checker(sink, x + w - 68, y + 49, 56, 72);
        rect(sink, x + w - 68, y + 49, 56, 72, option.argb());
        sink.alvarix$drawText("Preview", x + w - 68, y + 129, MUTED, false);

        hueBar(sink, x + 12, y + 169, w - 24, 12);
        // Hue maps over w-25 pixels, the same span move divides by, so the marker follows the
        // cursor.
        marker(sink, x + 12 + (int) (hue * (w - 25)), y + 168, 14);
        checker(sink, x + 12, y + 195, w - 24, 12);
        sink.alvarix$drawGradientRect(x + 12, y + 195, x + w - 12, y + 207,
                color & 0x00FFFFFF, 0xFF000000 | (color & 0x00FFFFFF),
                color & 0x00FFFFFF, 0xFF000000 | (color & 0x00FFFFFF));
        // Example: alpha 255 puts the marker at x+12+w-25, the right end of the bar.
        marker(sink, x + 12 + (int) ((color >>> 24) / 255.0 * (w - 25)), y + 194, 14);
        sink.alvarix$drawText(opacityLabel, x + 12, y + 213, MUTED, false);

        // Three fields share w-32: 24 px of margins plus two 4 px gaps.
        int fieldW = (w - 32) / 3;
        for (int i = 0; i < 3; i++) {
            int left = x + 12 + i * (fieldW + 4);
            rect(sink, left, y + 230, fieldW, 23, 0xFF0E1512);
            sink.alvarix$drawText(edit == i ? editLabel : rgbLabels[i], left + 5, y + 237, TEXT, false);
            if (edit == i) {
                HudModule.outline(sink, left, y + 230, left + fieldW, y + 253, ACCENT);
            }
        }
        rect(sink, x + 12, y + 260, w - 24, 22, 0xFF0E1512);
        sink.alvarix$drawText(edit == 3 ? buffer : hex, x + 18, y + 267, TEXT, false);

        // Integer division can leave a strip at the right of the preset row; press clamps clicks
        // there onto the last preset.
        int step = (w - 24) / PRESETS.length;
        for (int i = 0; i < PRESETS.length; i++) {
            int left = x + 12 + i * step;
            rect(sink, left, y + 290, step - 4, 15, 0xFF000000 | PRESETS[i]);
            HudModule.outline(sink, left, y + 290, left + step - 4, y + 305, 0xFF657369);
        }

        button(sink, x + 12, y + 315, 92, 20, animated ? "Rainbow ON" : "Rainbow OFF", animated ? 0xFF405D22 : 0xFF28382C);
        button(sink, x + w - 127, y + 315, 53, 20, "Cancel", 0xFF28382C);
        button(sink, x + w - 69, y + 315, 57, 20, "Done", 0xFF405D22);
        if (!error.isEmpty()) {
            sink.alvarix$drawText(error, x + 12, y + h + 3, 0xFFFF7D83, false);
        }
    }

    /**
     * Only button 0 is handled. Every control except Cancel first commits any open edit; if that
     * commit fails, the field stays open with its error and the click is swallowed.
     */
    public int press(int mx, int my, int button) {
        if (button != 0) {
            return 0;
        }
        if (inside(mx, my, x + 12, y + 315, 92, 20)) {
            if (!commitEdit()) {
                return 0;
            }
            animated = !animated;
            publish();
            return 0;
        }
        if (inside(mx, my, x + w - 127, y + 315, 53, 20)) {
            // Cancel returns -1 without committing; restoring the original values is left to
            // cancel().
            return -1;
        }
        if (inside(mx, my, x + w - 69, y + 315, 57, 20)) {
            return commitEdit() ? 1 : 0;
        }

        int fieldW = (w - 32) / 3;
        for (int i = 0; i < 3; i++) {
            if (inside(mx, my, x + 12 + i * (fieldW + 4), y + 230, fieldW, 23)) {
                if (!commitEdit()) {
                    return 0;
                }
                edit = i;
                // Starts the buffer at the channel's decimal value, where shift 16, 8 and 0 picks
                // red, green and blue; for example, color 0xFF3366CC with i 1 gives 102.
                buffer = Integer.toString((color >>> (16 - i * 8)) & 0xFF);
                refreshEditLabel();
                selectAll = true;
                return 0;
            }
        }
        if (inside(mx, my, x + 12, y + 260, w - 24, 22)) {
            if (!commitEdit()) {
                return 0;
            }
            edit = 3;
            buffer = hex;
            selectAll = true;
            return 0;
        }

        // From here on, any click, even on empty space, commits the open edit.
        if (!commitEdit()) {
            return 0;
        }
        int step = (w - 24) / PRESETS.length;
        if (inside(mx, my, x + 12, y + 290, w - 24, 15)) {
            // Example: w 300 gives step 27, and a click 275 px in computes 10, which the clamp
            // turns into 9.
            int i = Math.min(PRESETS.length - 1, (mx - x - 12) / step);
            // A preset keeps the current alpha and turns rainbow off.
            color = (color & 0xFF000000) | PRESETS[i];
            animated = false;
            syncHsv();
            publish();
            return 0;
        }
        if (inside(mx, my, x + 12, y + 49, areaWidth(), 108)) {
            drag = 1;
        } else if (inside(mx, my, x + 12, y + 165, w - 24, 20)) {
            drag = 2;
        } else if (inside(mx, my, x + 12, y + 191, w - 24, 20)) {
            drag = 3;
        }
        if (drag != 0) {
            // Applies the click position at once, so a click without any drag still sets the
            // value.
            move(mx, my);
        }
        return 0;
    }

    /**
     * Changes only the active control. Drags 1 and 2 rebuild RGB from HSV and keep the alpha,
     * while drag 3 replaces only the alpha. Only drags 1 and 2 turn rainbow off.
     */
    public void move(int mx, int my) {
        if (drag == 0) {
            return;
        }
        if (drag == 1) {
            // clamp pins drags past the edges to the limits; for example, aw 252 and a cursor 126
            // px in gives saturation 126/251, about 0.502.
            saturation = clamp((mx - x - 12) / (double) (areaWidth() - 1));
            value = 1.0 - clamp((my - y - 49) / 107.0);
            animated = false;
        }
        if (drag == 2) {
            hue = clamp((mx - x - 12) / (double) (w - 25));
            animated = false;
        }
        if (drag == 3) {
            // Example: a cursor halfway across gives round(0.5 * 255) = 128 as the alpha.
            color = ((int) Math.round(clamp((mx - x - 12) / (double) (w - 25)) * 255) << 24)
                    | (color & 0x00FFFFFF);
        } else {
            color = (color & 0xFF000000) | (ColorValue.hsv(hue, saturation, value) & 0x00FFFFFF);
        }
        publish();
    }

    public int key(char character, int key) {
        // Escape cancels without committing. Keys 28 and 156 act like Done.
        if (key == KeyState.KEY_ESCAPE) {
            return -1;
        }
        if (key == 28 || key == 156) {
            return commitEdit() ? 1 : 0;
        }
        if (edit < 0) {
            return 0;
        }
        // A selected buffer is cleared whole; otherwise the last character is removed, and an
        // empty buffer stays empty.
        if (key == 14) {
            buffer = selectAll ? "" : buffer.isEmpty() ? "" : buffer.substring(0, buffer.length() - 1);
            selectAll = false;
        } else if (character >= 32 && character < 127 && (selectAll || buffer.length() < 9)) {
            if (selectAll) {
                buffer = "";
            }
            selectAll = false;
            buffer += character;
        }
        // Hex typing changes only buffer, which render draws directly; refreshEditLabel ignores
        // field 3.
        refreshEditLabel();
        return 0;
    }

    public void selectAll() {
        if (edit >= 0) {
            selectAll = true;
        }
    }

    /**
     * Returns true when no field is open or the buffer parses. On success it closes the field,
     * turns rainbow off, resyncs HSV and publishes. On failure the color is untouched and the
     * field stays open with an error message.
     */
    private boolean commitEdit() {
        if (edit < 0) {
            return true;
        }
        try {
            if (edit == 3) {
                int parsed = ColorValue.parse(buffer);
                // A six-digit hex, counted after trimming and removing '#', keeps the current
                // alpha; any other accepted form replaces alpha as well.
                color = buffer.trim().replace("#", "").length() == 6
                        ? (color & 0xFF000000) | (parsed & 0x00FFFFFF)
                        : parsed;
            } else {
                // NumberFormatException is an IllegalArgumentException, so non-numeric text
                // reaches the same catch as an out-of-range number.
                int n = Integer.parseInt(buffer);
                if (n < 0 || n > 255) {
                    throw new IllegalArgumentException();
                }
                int shift = 16 - edit * 8;
                // Clears the channel's byte, then ORs in the new value; for example, edit 2 with n
                // 255 sets the low byte.
                color = (color & ~(0xFF << shift)) | (n << shift);
            }
            edit = -1;
            animated = false;
            error = "";
            syncHsv();
            publish();
            return true;
        } catch (IllegalArgumentException ex) {
            error = edit == 3 ? "Use #RRGGBB or #RRGGBBAA" : "RGB: 0 - 255";
            return false;
        }
    }

    private void publish() {
        option.color(color, animated);
        labels();
    }

    private void labels() {
        // pureHue is recomputed on every call because hue can change while color does not, for
        // example when dragging the hue bar with value 0.
        pureHue = ColorValue.hsv(hue, 1.0, 1.0);
        if (labelsReady && labelColor == color) {
            return;
        }
        labelsReady = true;
        labelColor = color;
        hex = ColorValue.hex(color);
        // Example: alpha 128 gives round(50.196) = 50%.
        opacityLabel = "Opacity " + Math.round((color >>> 24) * 100 / 255.0) + "%";
        for (int i = 0; i < 3; i++) {
            rgbLabels[i] = (i == 0 ? "R " : i == 1 ? "G " : "B ")
                    + ((color >>> (16 - i * 8)) & 0xFF);
        }
    }

    private void refreshEditLabel() {
        if (edit >= 0 && edit < 3) {
            editLabel = (edit == 0 ? "R " : edit == 1 ? "G " : "B ") + buffer;
        }
    }

    /**
     * RGB-to-HSV conversion with all components in 0..1. Hue is left unchanged for greys (d 0), so
     * the hue bar keeps its position. For example, pure green gives max == g, so hue is (0 - 0)/1
     * + 2 = 2, divided by 6, about 0.333.
     */
    private void syncHsv() {
        double r = ((color >>> 16) & 0xFF) / 255.0;
        double g = ((color >>> 8) & 0xFF) / 255.0;
        double b = (color & 0xFF) / 255.0;
        double max = Math.max(r, Math.max(g, b));
        double min = Math.min(r, Math.min(g, b));
        double d = max - min;
        value = max;
        saturation = max == 0 ? 0 : d / max;
        if (d > 0) {
            // Adding 6 wraps negative results in the red sector into 0..1.
            hue = (max == r ? (g - b) / d + (g < b ? 6 : 0)
                    : max == g ? (b - r) / d + 2 : (r - g) / d + 4) / 6;
        }
    }

    public static void checker(HudSink sink, int x, int y, int w, int h) {
        sink.alvarix$drawCheckerboard(x, y, w, h, 6, 0xFF667069, 0xFF313B34);
    }

    private static void hueBar(HudSink sink, int x, int y, int w, int h) {
        // Draws six segments between seven stops, the last repeating the first so the bar wraps;
        // the w*i/6 edges make adjacent segments meet without gaps.
        for (int i = 0; i < 6; i++) {
            int a = HUE_COLORS[i];
            int b = HUE_COLORS[i + 1];
            sink.alvarix$drawGradientRect(x + w * i / 6, y, x + w * (i + 1) / 6, y + h, a, b, a, b);
        }
    }

    private static void marker(HudSink sink, int x, int y, int h) {
        HudModule.outline(sink, x - 2, y - 1, x + 3, y + h + 1, 0xFF000000);
        HudModule.outline(sink, x - 1, y, x + 2, y + h, TEXT);
    }

    private static void button(HudSink sink, int x, int y, int w, int h, String label, int color) {
        rect(sink, x, y, w, h, color);
        sink.alvarix$drawText(label, x + 5, y + 6, TEXT, false);
    }

    private static void rect(HudSink sink, int x, int y, int w, int h, int color) {
        sink.alvarix$drawRect(x, y, x + w, y + h, color);
    }

    /**
     * Half-open bounds: the right and bottom edges count as outside.
     */
    private static boolean inside(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && my >= y && mx < x + w && my < y + h;
    }

    private static double clamp(double n) {
        return Math.max(0, Math.min(1, n));
    }
}
