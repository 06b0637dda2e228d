// Stand-in for FML: net.minecraftforge.fml.common.eventhandler.Event, written from 002_forge's callers.
package net.minecraftforge.fml.common.eventhandler;

public class Event {
    private boolean canceled;

    public Event() {}

    /** Only events of a cancelable kind say true. */
    public boolean isCancelable() { return false; }

    public boolean isCanceled() { return canceled; }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) throw new UnsupportedOperationException("Cannot cancel " + getClass().getSimpleName());
        canceled = cancel;
    }
}
