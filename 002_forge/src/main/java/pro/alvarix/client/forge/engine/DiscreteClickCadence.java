package pro.alvarix.client.forge.engine;

/** Minimum-interval gate for discrete click actions. */
public final class DiscreteClickCadence
{
    private long last;
    private boolean recorded;

    public boolean accept(long now, long interval)
    {
        /* Comparing the difference keeps the check correct across wraparound. */
        if (recorded && now - last >= 0L && now - last < interval)
            return false;

        // A rejected call leaves last unchanged, so the interval runs from the last accepted
        // click. A time earlier than last is accepted.
        record(now);
        return true;
    }

    public void record(long now)
    {
        last = now;
        recorded = true;
    }

    public long remaining(long now, long interval)
    {
        // Nothing remains to wait before any record or after reset. If now is behind last, the
        // result exceeds the interval.
        return recorded ? Math.max(0L, interval - (now - last)) : 0L;
    }

    public void reset()
    {
        recorded = false;
    }
}
