/*
 * Hands out reusable per-thread arrays, boxed integers and a bit set to the outermost level of a
 * nested sort, and fresh allocations to deeper levels or to oversized requests. Callers bracket
 * work with enter and leave, and the depth counter they maintain decides whether the thread's
 * Workspace serves a request. distances records the quad count at depth 1, and visited depends on
 * that count, so distances should be requested first in each outer frame. Reused buffers come back
 * cleared. Each later request of the same kind returns the same object, overwriting the earlier
 * result.
 */
package pro.alvarix.client.forge.engine;

import java.util.Arrays;
import java.util.BitSet;

/** Bounded per-thread scratch storage that cannot leak across recursive sort frames. */
public final class TransparencyBuffers {
    /**
     * Largest quad count whose buffers are kept for reuse; longer requests get a new allocation on
     * every call.
     */
    private static final int MAX_QUADS = 8192;
    private static final int MAX_SCRATCH_INTS = 256;
    /**
     * ThreadLocal gives each thread its own Workspace, so reuse needs no locking.
     */
    private static final ThreadLocal<Workspace> LOCAL = new ThreadLocal<Workspace>() {
        @Override protected Workspace initialValue() {
            return new Workspace();
        }
    };

    private static final class Workspace {
        int depth;
        /**
         * -1 means no quad count is recorded for the current outer frame, and visited then refuses
         * to reuse its set.
         */
        int quads = -1;
        float[] distances;
        Integer[] indices;
        Integer[] boxed;
        int[] scratch;
        BitSet visited;
    }

    private TransparencyBuffers() {}

    public static void enter() {
        // enter and leave must be paired, because only depth exactly 1 is served from reused
        // storage.
        LOCAL.get().depth++;
    }

    public static void leave() {
        Workspace workspace = LOCAL.get();
        // When the outermost frame ends, the quad count is forgotten, and a bit set that grew past
        // MAX_QUADS bits is dropped so that one large sort does not keep its memory.
        if (--workspace.depth == 0) {
            workspace.quads = -1;
            if (workspace.visited != null && workspace.visited.size() > MAX_QUADS) {
                workspace.visited = null;
            }
        }
    }

    public static float[] distances(int length) {
        Workspace workspace = LOCAL.get();
        // The outer frame records the length even when it is too large to reuse, so visited can
        // see the out-of-range count and allocate a new set.
        if (workspace.depth == 1) {
            workspace.quads = length;
        }
        if (workspace.depth != 1 || length < 0 || length > MAX_QUADS) {
            return new float[length];
        }
        // An array is reused only at an identical length: 100 then 100 zero-fills the same array,
        // while 100 then 101 replaces it.
        if (workspace.distances == null || workspace.distances.length != length) {
            workspace.distances = new float[length];
        } else {
            Arrays.fill(workspace.distances, 0f);
        }
        return workspace.distances;
    }

    public static Integer[] indices(int length) {
        Workspace workspace = LOCAL.get();
        if (workspace.depth != 1 || length < 0 || length > MAX_QUADS) {
            return new Integer[length];
        }
        if (workspace.indices == null || workspace.indices.length != length) {
            workspace.indices = new Integer[length];
        } else {
            Arrays.fill(workspace.indices, null);
        }
        return workspace.indices;
    }

    /** Reuse the normal JVM cache for small indices and a bounded cache outside it. */
    public static Integer index(int value) {
        // Values below 128 use plain autoboxing, which the JVM caches for -128 to 127; values
        // below -128 get a new Integer.
        if (value < 128) {
            return value;
        }
        Workspace workspace = LOCAL.get();
        if (workspace.depth != 1 || value >= MAX_QUADS) {
            return value;
        }
        if (workspace.boxed == null) {
            workspace.boxed = new Integer[MAX_QUADS];
        }
        // Each value from 128 to MAX_QUADS - 1 is boxed at most once per thread, so repeated calls
        // with 300 return the same Integer.
        Integer cached = workspace.boxed[value];
        if (cached == null) {
            workspace.boxed[value] = cached = value;
        }
        return cached;
    }

    public static int[] scratch(int length) {
        Workspace workspace = LOCAL.get();
        if (workspace.depth != 1 || length < 0 || length > MAX_SCRATCH_INTS) {
            return new int[length];
        }
        if (workspace.scratch == null || workspace.scratch.length != length) {
            workspace.scratch = new int[length];
        } else {
            Arrays.fill(workspace.scratch, 0);
        }
        return workspace.scratch;
    }

    /** Reused visited set; callers must consume it before returning. */
    public static BitSet visited() {
        Workspace workspace = LOCAL.get();
        // The shared set is handed out only when distances recorded an in-range quad count during
        // this outer frame.
        if (workspace.depth != 1 || workspace.quads < 0 || workspace.quads > MAX_QUADS) {
            return new BitSet();
        }
        if (workspace.visited == null) {
            workspace.visited = new BitSet();
        } else {
            workspace.visited.clear();
        }
        return workspace.visited;
    }
}
