/*
 * Holds the time of the last accepted or recorded press. accept refuses presses until
 * intervalMillis has passed since then.
 */
package pro.alvarix.client.forge.engine;

/** Minimum spacing after an accepted press; an interval of 0 disables spacing. */
public final class PlacementClickSpacing {
    private int intervalMillis = 30;
    private long acceptedAt;
    private boolean accepted;

    public int intervalMillis() {
        return intervalMillis;
    }

    public void setIntervalMillis(int value) {
        // Clamps to 0–100 ms and forgets the last press, so a new interval never blocks a press
        // made under the old one.
        intervalMillis = Math.max(0, Math.min(100, value));
        reset();
    }

    public boolean accept(long now) {
        if (remainingNanos(now) > 0L) {
            return false;
        }
        recordDispatch(now);
        return true;
    }

    /**
     * Sets the reference time without checking spacing, for presses dispatched without going
     * through accept.
     */
    public void recordDispatch(long now) {
        acceptedAt = now;
        accepted = true;
    }

    public long remainingNanos(long now) {
        if (!accepted || intervalMillis == 0) return 0L;
        long elapsed = now - acceptedAt;
        if (elapsed < 0L) return 0L;
        // Example: 30 ms spacing, accepted at 0, now 10 ms gives 20,000,000 ns remaining. A
        // negative elapsed time returns 0 above, so a backward clock never blocks.
        return Math.max(0L, (long) intervalMillis * 1_000_000L - elapsed);
    }

    public void reset() {
        accepted = false;
    }
}
