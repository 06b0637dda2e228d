/*
 * Counts frames until a fixed duration has passed since the first timestamp, then reports the
 * average rate. After it finishes, every further call returns true without counting.
 */
package pro.alvarix.client.forge.engine;

/** FPS diagnostic over a fixed capture duration. */
public final class FrameWindow {
    private final long duration;
    private long started;
    private long last;
    private long frames;
    private boolean initialized;
    private boolean finished;

    public FrameWindow(long durationNanos) {
        if (durationNanos <= 0) throw new IllegalArgumentException("duration");
        duration = durationNanos;
    }

    /**
     * The first call only sets the start, so frames counts intervals after it. Example: with a
     * duration of 1e9, calls at 0, 5e8 and 1e9 give 2 frames, the window finishes on the third
     * call, and averageFps is 2.0.
     */
    public boolean frame(long now) {
        if (finished) return true;
        if (!initialized) {
            initialized = true;
            last = now;
            started = now;
            return false;
        }
        // Equal timestamps are allowed; only a decrease throws.
        if (now - last < 0) throw new IllegalArgumentException("Clock moved backwards");
        last = now;
        frames++;
        finished = now - started >= duration;
        return finished;
    }

    public long frames() { return frames; }
    public long elapsedNanos() { return initialized ? last - started : 0; }
    public double averageFps() {
        if (!finished) throw new IllegalStateException("Incomplete capture");
        return frames * 1e9 / elapsedNanos();
    }
}
