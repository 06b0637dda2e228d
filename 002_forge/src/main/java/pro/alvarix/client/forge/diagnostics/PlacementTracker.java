package pro.alvarix.client.forge.diagnostics;

import java.util.LinkedHashMap;

/** Bounded correlation of predicted placements with server corrections. Correction without a prediction is ignored. */
public final class PlacementTracker {
    public static final long WINDOW = 3_000_000_000L;

    private final LinkedHashMap<Long, Prediction> pending = new LinkedHashMap<>();

    public void predict(long attempt, long position, int before, int after, long now) {
        // Predictions that change nothing or predict 0 are not tracked.
        if (before == after || after == 0) return;
        // Keyed by position, so a newer prediction replaces an older one and counts as the latest
        // inserted. Past 256 entries the earliest inserted are evicted.
        pending.remove(position);
        pending.put(position, new Prediction(attempt, position, before, after, now));
        while (pending.size() > 256) pending.remove(pending.keySet().iterator().next());
    }

    /**
     * Returns a prediction only when the client held the predicted value and the server sent
     * something else. It must also not have been confirmed before, and must be no older than
     * WINDOW (3 s in nanoseconds).
     */
    public Prediction correction(long position, int local, int server, long now) {
        Prediction p = pending.get(position);
        if (p == null) return null;
        if (now - p.time > WINDOW) {
            pending.remove(position);
            return null;
        }
        // A matching server value keeps the entry but marks it confirmed, so a later disagreement
        // for it is ignored.
        if (server == p.predicted) {
            p.confirmed = true;
            return null;
        }
        pending.remove(position);
        if (p.confirmed || local != p.predicted || server == local) return null;
        return p;
    }

    public void invalidate(long position) { pending.remove(position); }
    public void clear() { pending.clear(); }

    public static final class Prediction {
        public final long attempt;
        public final long position;
        public final int before;
        public final int predicted;
        public final long time;
        public boolean confirmed;

        Prediction(long attempt, long position, int before, int predicted, long time) {
            this.attempt = attempt;
            this.position = position;
            this.before = before;
            this.predicted = predicted;
            this.time = time;
        }
    }
}
