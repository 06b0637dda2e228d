/*
 * A HudSink that records draw calls into flat int arrays plus a label array, comparing each call
 * with the previous frame's recording as it arrives. A frame is driven as begin, drawing through
 * this sink, checking unchanged and cacheable, then commit, which swaps the current and previous
 * buffers. The 1025th command or any gradient rect switches to overflow. At that point the
 * recording so far is replayed to the direct sink and later calls bypass the recording. An
 * overflowed frame never counts as unchanged. Text width, font height and font revision always
 * come from the direct sink.
 */
package pro.alvarix.client.forge;

import java.util.Arrays;

import pro.alvarix.client.api.HudSink;

final class HudDrawCommands implements HudSink {
    private static final int TEXT = 1;
    private static final int RECT = 2;
    private static final int BEGIN_TRANSFORM = 3;
    private static final int END_TRANSFORM = 4;
    /**
     * Each command takes a type followed by six arguments.
     */
    private static final int STRIDE = 7;
    private static final int CAPACITY = 1024;

    private int[] data = new int[CAPACITY * STRIDE];
    private int[] oldData = new int[CAPACITY * STRIDE];
    private String[] labels = new String[CAPACITY];
    private String[] oldLabels = new String[CAPACITY];
    private int count;
    private int oldCount;
    /**
     * Starts true at begin and is cleared by the first call that differs from the previous frame.
     */
    private boolean same;
    private boolean overflow;
    /**
     * Set by formatted text the existing check catches, by nested or invalid transforms, and by
     * unbalanced ends.
     */
    private boolean unsafe;
    private int depth;
    private HudSink direct;

    void begin(HudSink target) {
        direct = target;
        count = 0;
        depth = 0;
        same = true;
        overflow = false;
        unsafe = false;
    }

    boolean cacheable() { return !unsafe && depth == 0; }

    boolean unchanged() {
        return !overflow && same && count == oldCount;
    }

    boolean overflowed() { return overflow; }

    int count() { return count; }

    int value(int command, int field) { return data[command * STRIDE + field]; }

    String label(int command) { return labels[command]; }

    void commit() {
        // An oldCount of -1 marks an overflowed previous frame, so the whole label array is
        // cleared. Otherwise only the entries that buffer filled are cleared.
        int previous = oldCount < 0 ? CAPACITY : oldCount;
        int[] swapValues = data;
        data = oldData;
        oldData = swapValues;
        String[] swapLabels = labels;
        labels = oldLabels;
        oldLabels = swapLabels;
        Arrays.fill(labels, 0, previous, null);
        // Storing -1 makes every index of the next frame satisfy count >= oldCount, so that frame
        // is always treated as changed.
        oldCount = overflow ? -1 : count;
    }

    private void add(int type, String label, int a, int b, int c, int d, int e, int f) {
        // Once the buffer is full, flush what was recorded and draw the rest directly.
        if (count == CAPACITY && !overflow) {
            replay(direct);
            overflow = true;
        }
        if (overflow) {
            draw(direct, type, label, a, b, c, d, e, f);
            return;
        }
        int start = count * STRIDE;
        // Any index beyond the old count, or any differing field, marks the frame changed. Labels
        // are compared by reference first and then with equals, so two nulls match.
        if (count >= oldCount || oldData[start] != type || oldData[start + 1] != a || oldData[start + 2] != b
                || oldData[start + 3] != c || oldData[start + 4] != d || oldData[start + 5] != e
                || oldData[start + 6] != f || (label != oldLabels[count] && (label == null || !label.equals(oldLabels[count])))) {
            same = false;
        }
        data[start] = type;
        data[start + 1] = a;
        data[start + 2] = b;
        data[start + 3] = c;
        data[start + 4] = d;
        data[start + 5] = e;
        data[start + 6] = f;
        labels[count++] = label;
    }

    void replay(HudSink target) {
        for (int i = 0; i < count; i++) {
            int start = i * STRIDE;
            draw(target, data[start], labels[i], data[start + 1], data[start + 2], data[start + 3],
                    data[start + 4], data[start + 5], data[start + 6]);
        }
    }

    private static void draw(HudSink target, int type, String label, int a, int b, int c, int d, int e, int f) {
        // For text, d holds the shadow flag as 1 or 0. For a transform, a holds the scale's raw
        // float bits. Any other type ends a transform.
        if (type == TEXT) target.alvarix$drawText(label, a, b, c, d != 0);
        else if (type == RECT) target.alvarix$drawRect(a, b, c, d, e);
        else if (type == BEGIN_TRANSFORM) target.alvarix$beginHudTransform(Float.intBitsToFloat(a), b, c);
        else target.alvarix$endHudTransform();
    }

    @Override
    public int alvarix$textWidth(String text) { return direct.alvarix$textWidth(text); }

    @Override
    public int alvarix$fontHeight() { return direct.alvarix$fontHeight(); }

    @Override
    public void alvarix$drawText(String text, int x, int y, int color, boolean shadow) {
        // Obfuscated text changes every frame, so it cannot be cached.
        if (text != null && (text.indexOf("\u00a7k") >= 0 || text.indexOf("\u00a7K") >= 0)) unsafe = true;
        add(TEXT, text, x, y, color, shadow ? 1 : 0, 0, 0);
    }

    @Override
    public void alvarix$drawRect(int left, int top, int right, int bottom, int color) {
        add(RECT, null, left, top, right, bottom, color, 0);
    }

    @Override
    public void alvarix$beginHudTransform(float scale, int pivotX, int pivotY) {
        // Depth is raised before the check, so a second nested begin is caught. Storing the scale
        // as bits lets the int comparison tell apart any two different float values.
        if (++depth > 1 || scale <= 0.0f || !Float.isFinite(scale)) unsafe = true;
        add(BEGIN_TRANSFORM, null, Float.floatToIntBits(scale), pivotX, pivotY, 0, 0, 0);
    }

    @Override
    public void alvarix$endHudTransform() {
        if (--depth < 0) unsafe = true;
        add(END_TRANSFORM, null, 0, 0, 0, 0, 0, 0);
    }

    @Override
    public long alvarix$fontRevision() { return direct.alvarix$fontRevision(); }

    @Override
    public void alvarix$drawGradientRect(int left, int top, int right, int bottom, int topLeft, int topRight,
            int bottomLeft, int bottomRight) {
        // Gradients are never recorded, so the first one forces overflow. Earlier commands are
        // replayed first so the draw order is kept.
        if (!overflow) {
            replay(direct);
            overflow = true;
        }
        direct.alvarix$drawGradientRect(left, top, right, bottom, topLeft, topRight, bottomLeft, bottomRight);
    }
}
