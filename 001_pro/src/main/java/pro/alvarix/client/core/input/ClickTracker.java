/*
 * Counts clicks per button over a sliding one-second window, keeping at most 64 timestamps per
 * button in ring buffers. record appends a time and updates that button's published count at once.
 * tick drops entries older than a second and republishes both counts, so cps reflects the latest
 * tick or record.
 */
package pro.alvarix.client.core.input;

public final class ClickTracker {
    private static final long WINDOW_NANOS = 1_000_000_000L;
    private static final int CAPACITY = 64;

    private final long[][] clicks = new long[2][CAPACITY];
    private final int[] start = new int[2];
    private final int[] size = new int[2];
    private final int[] counts = new int[2];

    public void record(int button, long nowNanos) {
        if (button < 0 || button > 1) {
            return;
        }

        // When a button's buffer is full, the oldest timestamp is dropped first, so the count
        // never exceeds 64.
        if (size[button] == CAPACITY) {
            start[button] = (start[button] + 1) % CAPACITY;
            size[button]--;
        }

        int insertion = (start[button] + size[button]) % CAPACITY;
        clicks[button][insertion] = nowNanos;
        size[button]++;
        counts[button] = size[button];
    }

    public void tick(long nowNanos) {
        prune(0, nowNanos);
        prune(1, nowNanos);
        counts[0] = size[0];
        counts[1] = size[1];
    }

    public int cps(int button) {
        return button >= 0 && button <= 1 ? counts[button] : 0;
    }

    private void prune(int button, long nowNanos) {
        long cutoff = nowNanos - WINDOW_NANOS;
        while (size[button] > 0 && clicks[button][start[button]] < cutoff) {
            start[button] = (start[button] + 1) % CAPACITY;
            size[button]--;
        }
    }
}
