/*
 * Rate limiter. ready returns true on its first call after construction or reset, then at most
 * once per interval of the caller-supplied nanosecond clock.
 */
package pro.alvarix.client.core.hud;

public final class HudRefreshInterval {
    private final long interval;
    private long last;
    private boolean initialized;

    /**
     * Milliseconds are converted to nanoseconds to match the values passed to ready.
     */
    public HudRefreshInterval(long millis) { interval = millis * 1_000_000L; }

    public boolean ready(long nanos) {
        if (!initialized || nanos - last >= interval) {
            initialized = true;
            last = nanos;
            return true;
        }
        return false;
    }
    public void reset() { initialized = false; }
}
