package pro.alvarix.client.forge.engine;

import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Limits occlusion query polling at the end of render ticks to at most once
 * every 5 milliseconds; other phases always poll.
 */
public final class CullingPollScheduler
{
    private static final boolean ENABLED = Boolean.parseBoolean(System.getProperty("alvarix.culling.pollBudget", "true"));
    /**
     * 5_000_000 ns is 5 ms. This single gate is shared by every caller.
     */
    private static final IntervalGate gate = new IntervalGate(5_000_000L);

    public static boolean shouldPoll(TickEvent.RenderTickEvent event)
    {
        if (event.phase != TickEvent.Phase.END || !ENABLED) return true;

        // Attempts count only END-phase calls made with the budget on, so polls divided by
        // attempts gives the gate's pass rate.
        if (EngineCounters.ENABLED) EngineCounters.occlusionPollAttempts++;
        boolean poll = gate.allow(System.nanoTime());
        if (poll && EngineCounters.ENABLED) EngineCounters.occlusionPolls++;
        return poll;
    }
}
