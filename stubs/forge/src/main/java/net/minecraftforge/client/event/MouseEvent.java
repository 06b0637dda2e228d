// Stand-in for Forge: net.minecraftforge.client.event.MouseEvent, written from 002_forge's callers.
package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.Event;
import org.lwjgl.input.Mouse;

public class MouseEvent extends Event {
    public final int x;
    public final int y;
    public final int dx;
    public final int dy;
    public final int dwheel;
    public final int button;
    public final boolean buttonstate;
    public final long nanoseconds;

    /** The current LWJGL mouse event. */
    public MouseEvent() {
        x = Mouse.getEventX();
        y = Mouse.getEventY();
        dx = Mouse.getEventDX();
        dy = Mouse.getEventDY();
        dwheel = Mouse.getEventDWheel();
        button = Mouse.getEventButton();
        buttonstate = Mouse.getEventButtonState();
        nanoseconds = Mouse.getEventNanoseconds();
    }

    @Override
    public boolean isCancelable() { return true; }
}
