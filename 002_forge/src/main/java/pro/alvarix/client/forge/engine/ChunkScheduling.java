/*
 * Wraps the dispatcher's upload call so that each batch's deadline is capped at uploadBudgetNanos
 * past its start, and adds batch counts and timings to EngineCounters when those are on. Both
 * fields are public, static and mutable, and CompetitiveProfile sets them from the preset and
 * saved properties.
 */
package pro.alvarix.client.forge.engine;

import net.minecraft.client.renderer.chunk.ChunkRenderDispatcher;

public final class ChunkScheduling
{
    public static boolean enabled = Boolean.parseBoolean(System.getProperty("alvarix.chunks.budget.enabled", "true"));
    /**
     * Nanoseconds, so 100 µs, the same as the competitive preset's default.
     */
    public static long uploadBudgetNanos = 100_000L;

    private ChunkScheduling() { }

    /* A zero deadline stays zero; otherwise the deadline is capped at now plus the budget. */
    public static long boundedDeadline(long deadlineNanos, long now, long budgetNanos)
    {
        // A zero deadline passes through as zero and is never turned into a budget-based deadline.
        if (deadlineNanos == 0L) return 0L;

        // Example: deadline at now + 300000 with a budget of 100000 gives now + 100000; an earlier
        // deadline wins.
        return Math.min(deadlineNanos, now + budgetNanos);
    }

    public static boolean runUploads(ChunkRenderDispatcher dispatcher, long vanillaDeadlineNanos)
    {
        // When disabled, the original deadline is used untouched.
        if (!enabled) return dispatcher.func_178516_a(vanillaDeadlineNanos);

        // A zero deadline with counters off has nothing to bound or time. With counters on it
        // falls through, stays zero, but the batch is timed.
        if (vanillaDeadlineNanos == 0L && !EngineCounters.ENABLED) return dispatcher.func_178516_a(0L);

        long started = System.nanoTime();
        boolean changed = dispatcher.func_178516_a(boundedDeadline(
                vanillaDeadlineNanos, started, uploadBudgetNanos));

        if (EngineCounters.ENABLED)
        {
            long elapsed = System.nanoTime() - started;
            EngineCounters.uploadBatches += 1L;
            if (changed) EngineCounters.nonemptyUploadBatches += 1L;
            EngineCounters.uploadNanos += elapsed;
            EngineCounters.maximumUploadBatchNanos =
                    Math.max(EngineCounters.maximumUploadBatchNanos, elapsed);
        }

        return changed;
    }
}
