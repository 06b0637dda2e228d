/*
 * Tracks one press at a time: press opens a grace window of graceNanos from the press time, unless
 * the button is still down. consume takes the press once inside that window, and release must come
 * before the next press. Example: with 50 ms grace and a press at 0, consume at 40 ms succeeds, a
 * second consume fails, and a consume at 60 ms fails too.
 */
package pro.alvarix.client.forge.engine;

/**
 * Keeps one physical press available for consumption until its grace period
 * runs out; a new press requires a release first.
 */
public final class PhysicalClickGate {
    private boolean down;
    /**
     * Starts as consumed, so nothing is available before the first press.
     */
    private boolean consumed = true;
    private long deadline;
    private final long graceNanos;

    public PhysicalClickGate(long graceNanos) {
        // Grace must lie between 0 and 100 ms.
        if (graceNanos < 0 || graceNanos > 100_000_000L) {
            throw new IllegalArgumentException("grace");
        }
        this.graceNanos = graceNanos;
    }

    public boolean press(long now) {
        if (down) return false;
        down = true;
        consumed = false;
        deadline = now + graceNanos;
        return true;
    }

    public void release() {
        down = false;
    }

    public boolean available(long now) {
        return !consumed && now <= deadline;
    }

    public boolean consume(long now) {
        if (!available(now)) return false;
        consumed = true;
        return true;
    }

    public void cancel() {
        consumed = true;
    }

    public void reset() {
        down = false;
        consumed = true;
        deadline = 0L;
    }
}
