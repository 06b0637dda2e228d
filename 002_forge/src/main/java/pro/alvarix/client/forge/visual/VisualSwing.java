/*
 * Tracks a swing start time in nanoseconds over a 300 ms cycle. press() restarts only after 150
 * ms, while inactive, or when the clock runs backward. hold() realigns the start to the latest
 * cycle boundary. progress() returns the elapsed fraction and deactivates after one full cycle.
 */
package pro.alvarix.client.forge.visual;

/**
 * Visual swing timeline; while held it loops every {@link #DURATION}.
 */
public final class VisualSwing {
    private static final long DURATION = 300_000_000L;
    private long started;
    private boolean active;

    public void press(long now) {
        if (!active || now - started >= 150_000_000L || now < started) {
            started = now;
            active = true;
        }
    }

    public void hold(long now) {
        if (!active || now < started) {
            started = now;
            active = true;
        } else if (now - started >= DURATION) {
            // Example: an elapsed time of 700 ms moves the start forward 600 ms, leaving 100 ms
            // elapsed.
            started = now - (now - started) % DURATION;
        }
    }

    public float progress(long now) {
        if (!active) return 0.0F;
        if (now < started || now - started >= DURATION) {
            active = false;
            return 0.0F;
        }
        return (now - started) / (float) DURATION;
    }

    public void reset() { active = false; }
}
