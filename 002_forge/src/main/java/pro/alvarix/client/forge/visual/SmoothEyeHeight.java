package pro.alvarix.client.forge.visual;

/**
 * Smooths eye-height changes over a given duration. Only the returned camera
 * height is blended, with a smoothstep curve that avoids both discrete jumps
 * and velocity discontinuities.
 */
public final class SmoothEyeHeight {
    private boolean initialized;
    private float from;
    private float target;
    private long started;

    public void reset() { initialized = false; }

    public float sample(float eyeHeight, long now, long durationNanos) {
        // The first sample snaps to the given height with no transition.
        if (!initialized) {
            initialized = true;
            from = target = eyeHeight;
            started = now;
        }
        // Read before retargeting, so a change mid-transition starts from the blended height
        // instead of jumping.
        float current = value(now, durationNanos);
        if (target != eyeHeight) {
            from = current;
            target = eyeHeight;
            started = now;
        }
        return current;
    }

    private float value(long now, long durationNanos) {
        // A non-positive duration finishes at once; t is clamped, so a clock before the start
        // reads 0.
        double t = durationNanos <= 0L ? 1.0
                : Math.max(0.0, Math.min(1.0, (double) (now - started) / durationNanos));
        // Smoothstep: height and velocity are continuous at both endpoints.
        double ease = t * t * (3.0 - 2.0 * t);
        return (float) (from + (target - from) * ease);
    }
}
