/*
 * Admits the first call, then only calls at least interval ns after the last admitted one. A
 * refused call does not move that reference, and an interval of 0 admits every call.
 */
package pro.alvarix.client.forge.engine;

public final class IntervalGate {
    private final long interval;
    private long last;
    private boolean initialized;

    public IntervalGate(long interval) {
        if (interval < 0) throw new IllegalArgumentException("interval");
        this.interval = interval;
    }

    public boolean allow(long now) {
        if (initialized && now - last < interval) return false;
        initialized = true;
        last = now;
        return true;
    }
}
