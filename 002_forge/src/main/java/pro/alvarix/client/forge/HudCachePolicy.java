/*
 * Chooses each frame whether the HUD draws directly, rebuilds its cache, or reuses it. Either kind
 * of change invalidates the cache. Changing content is drawn directly until it has held steady,
 * while a storage change alone triggers an immediate rebuild.
 */
package pro.alvarix.client.forge;

final class HudCachePolicy {
    static final int DIRECT = 0;
    static final int REBUILD = 1;
    static final int CACHED = 2;

    private boolean valid;
    private int stable;

    void reset() {
        valid = false;
        stable = 0;
    }

    int frame(boolean contentChanged, boolean storageChanged) {
        if (contentChanged || storageChanged) valid = false;
        int action = valid ? CACHED : DIRECT;
        // Trace: content changed gives DIRECT with stable 0. The next frame is unchanged and gives
        // REBUILD with stable 1, and the frame after that gives CACHED. A change arriving after
        // two or more steady frames rebuilds at once.
        if (!valid && (!contentChanged || stable > 1)) {
            valid = true;
            action = REBUILD;
        }
        stable = contentChanged ? 0 : Math.min(3, stable + 1);
        return action;
    }
}
