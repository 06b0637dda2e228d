/*
 * Displays local wall-clock time as a 24-hour HH:mm:ss string, refreshed on every twentieth client
 * tick by reusing one Date and one formatter instead of allocating per update.
 */
package pro.alvarix.client.modules;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import pro.alvarix.client.core.event.ClientTickEvent;
import pro.alvarix.client.core.event.EventListeners;

public final class ClockModule extends TextHudModule implements EventListeners.ClientTick {
    private final SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.ROOT);
    private final Date date = new Date();
    private int ticks;
    public ClockModule() { super("clock", "Clock", "Reloj local opcional.", false, 32, 84, "00:00:00"); }
    @Override public void onClientTick(ClientTickEvent event) {
        // Ticks 1 to 19 return early; on the 20th the counter resets and the time is formatted
        // with the JVM default time zone.
        if (++ticks < 20) return; ticks = 0; date.setTime(System.currentTimeMillis()); setText(format.format(date));
    }
}
