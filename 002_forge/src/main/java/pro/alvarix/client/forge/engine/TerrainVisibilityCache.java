/*
 * Caches, for one block position at a time, the set of facings a renderer computed, stored as a
 * bitmask. The caller calls lookup before computing; on a miss, lookup records the key as pending
 * and returns null, and store then saves the result only if the key and the invalidation
 * generation still match. Nested lookups while a computation is pending only deepen a counter, so
 * only the outermost store caches. beginTick and invalidate advance the generation from any
 * thread, but cached state is cleared only on the render thread, which is the first thread to call
 * beginTick.
 */
package pro.alvarix.client.forge.engine;

import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.util.BlockPos;
import net.minecraft.util.EnumFacing;

/**
 * One-slot cache of a visible-facing set for a single block position, keyed by
 * renderer, world and an invalidation generation. Only used on the render thread.
 */
public final class TerrainVisibilityCache {
    /**
     * Controlled by the system property alvarix.terrain.visibilityCache, which defaults to true;
     * when false, lookup returns null and store returns its input unchanged.
     */
    private static final boolean ENABLED =
            Boolean.parseBoolean(System.getProperty("alvarix.terrain.visibilityCache", "true"));
    private static final EnumFacing[] FACINGS = EnumFacing.values();
    /**
     * Atomic because invalidation may come from other threads, which only advance it; the
     * resulting generation mismatch makes the render thread ignore stale entries.
     */
    private static final AtomicLong invalidation = new AtomicLong();

    private static volatile Thread renderThread;
    private static Object cachedRenderer, cachedWorld;
    /**
     * Bit i of cachedMask stands for FACINGS[i]; for example, DOWN at index 0 is bit 1 and NORTH
     * at index 2 is bit 4.
     */
    private static int cachedX, cachedY, cachedZ, cachedMask;
    private static long cachedGeneration;
    private static boolean valid;

    /** Computation started by lookup and awaiting its result in store. */
    private static Object pendingRenderer, pendingWorld;
    /**
     * Depth of nested lookups since the pending miss; zero means no computation is pending.
     */
    private static int pendingX, pendingY, pendingZ, pendingDepth;
    private static long pendingGeneration;

    private TerrainVisibilityCache() { }

    public static void beginTick() {
        if (!ENABLED) return;
        Thread current = Thread.currentThread();
        // The first thread to call beginTick becomes the render thread for the rest of the run.
        if (renderThread == null) renderThread = current;
        invalidation.incrementAndGet();
        if (current == renderThread) clear();
    }

    /**
     * Advance the generation first, then clear the cached state when called on
     * the render thread.
     */
    public static void invalidate(Object renderer) {
        if (!ENABLED) return;
        invalidation.incrementAndGet();
        if (Thread.currentThread() == renderThread) clear();
    }

    public static Set<EnumFacing> lookup(Object renderer, Object world, BlockPos position) {
        if (!ENABLED || Thread.currentThread() != renderThread || renderer == null
                || world == null || position == null) return null;
        int x = position.func_177958_n(), y = position.func_177956_o(), z = position.func_177952_p();
        long generation = invalidation.get();
        // An inner lookup during a pending computation is always treated as a miss and only
        // deepens the counter, so its result is never cached.
        if (pendingDepth != 0) { pendingDepth++; return null; }
        if (valid && cachedGeneration == generation && cachedRenderer == renderer
                && cachedWorld == world && cachedX == x && cachedY == y && cachedZ == z) {
            EnumSet<EnumFacing> copy = EnumSet.noneOf(EnumFacing.class);
            for (int i = 0; i < FACINGS.length; i++) {
                if ((cachedMask & (1 << i)) != 0) copy.add(FACINGS[i]);
            }
            // The generation is re-read after copying; if it moved, the hit is discarded and the
            // new generation is recorded for the pending computation.
            long afterCopy = invalidation.get();
            if (afterCopy == generation) return copy;
            generation = afterCopy;
        }
        valid = false; cachedWorld = null; cachedRenderer = null;
        pendingRenderer = renderer; pendingWorld = world;
        pendingX = x; pendingY = y; pendingZ = z; pendingGeneration = generation; pendingDepth = 1;
        return null;
    }

    public static Set<EnumFacing> store(Set<EnumFacing> result, Object renderer,
            Object world, BlockPos position) {
        if (!ENABLED || Thread.currentThread() != renderThread || pendingDepth == 0) return result;
        // Only the store that brings the depth back to zero can cache a result.
        if (--pendingDepth != 0) return result;
        // The result is cached only when it is an EnumSet, the key matches the pending lookup and
        // no invalidation happened in between.
        boolean matches = result instanceof EnumSet && position != null && pendingRenderer == renderer
                && pendingWorld == world && pendingX == position.func_177958_n()
                && pendingY == position.func_177956_o() && pendingZ == position.func_177952_p()
                && pendingGeneration == invalidation.get();
        if (matches) {
            int mask = 0;
            for (int i = 0; i < FACINGS.length; i++) if (result.contains(FACINGS[i])) mask |= 1 << i;
            if (pendingGeneration == invalidation.get()) {
                cachedRenderer = renderer; cachedWorld = world;
                cachedX = pendingX; cachedY = pendingY; cachedZ = pendingZ; cachedMask = mask;
                cachedGeneration = pendingGeneration; valid = true;
            }
        }
        // Pending references are cleared whether or not the result was cached, so the renderer and
        // world are not kept alive.
        pendingWorld = null; pendingRenderer = null;
        return result;
    }

    private static void clear() {
        valid = false; cachedWorld = null; cachedRenderer = null;
        pendingWorld = null; pendingRenderer = null; pendingDepth = 0;
    }
}
