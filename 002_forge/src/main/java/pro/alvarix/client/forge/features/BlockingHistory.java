/*
 * Keeps a ring buffer of up to 128 timestamped changes in sword-blocking state. A sample is stored
 * only when its state differs from the last stored one, so each entry marks the start of a
 * constant run. covered asks whether blocking held throughout an interval, and likelyBlocked
 * centres that interval one round trip before now. A gap over 250 ms or a clock moving backwards
 * empties the buffer.
 */
package pro.alvarix.client.forge.features;

/** Step-function history of sword blocking state. */
final class BlockingHistory {
    private final long[] times = new long[128];
    private final boolean[] states = new boolean[128];
    private int head;
    private int size;
    /**
     * Time of the latest sample, stored or not. covered rejects intervals that end after it
     * because the state there is unknown.
     */
    private long lastSample;

    void clear() {
        size = 0;
        head = 0;
        lastSample = 0L;
    }

    void sample(long now, boolean blocking) {
        // Never inherit a state across a stalled or time-shifted frame.
        if (size > 0 && (now < lastSample || now - lastSample > 250_000_000L)) clear();
        lastSample = now;
        if (size > 0 && states[(head + size - 1) % times.length] == blocking) return;
        // When the buffer is full, the oldest change is dropped, which moves times[head] later and
        // shortens the span covered can answer for.
        if (size == times.length) {
            head = (head + 1) % times.length;
            size--;
        }
        int slot = (head + size++) % times.length;
        times[slot] = now;
        states[slot] = blocking;
    }

    boolean covered(long from, long through) {
        // An interval starting before the oldest change is rejected because the state at its start
        // is unknown.
        if (size == 0 || from > through || through > lastSample || from < times[head]) return false;
        boolean blocking = false;
        // The state at from is the last change at or before it. Stored states alternate, so any
        // change inside (from, through] makes the result false.
        for (int n = 0; n < size; n++) {
            int slot = (head + n) % times.length;
            if (times[slot] <= from) blocking = states[slot];
            else if (times[slot] > through) return blocking;
            else if (!blocking || !states[slot]) return false;
        }
        return blocking;
    }

    boolean likelyBlocked(long now, int roundTripMs, int uncertaintyMs) {
        // An unknown (-1) round trip, or one above 2000 ms, gives false.
        if (roundTripMs < 0 || roundTripMs > 2000) return false;
        // Example: ping 100 and uncertainty 90 give an interval from now - 190 ms to now - 10 ms,
        // with the upper end clamped to now.
        long center = now - (long) roundTripMs * 1_000_000L;
        long margin = (long) uncertaintyMs * 1_000_000L;
        return covered(center - margin, Math.min(now, center + margin));
    }
}
