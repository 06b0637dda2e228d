// Stand-in for FML: net.minecraftforge.fml.common.gameevent.TickEvent, written from 002_forge's callers.
package net.minecraftforge.fml.common.gameevent;

import net.minecraftforge.fml.common.eventhandler.Event;

/**
 * Lacks Forge's type and side fields; only the phase is kept.
 */
public class TickEvent extends Event {
    public final Phase phase;

    public TickEvent(Phase phase) { this.phase = phase; }

    public enum Phase { START, END }

    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) { super(phase); }
    }

    public static class RenderTickEvent extends TickEvent {
        public final float renderTickTime;

        public RenderTickEvent(Phase phase, float renderTickTime) {
            super(phase);
            this.renderTickTime = renderTickTime;
        }
    }
}
