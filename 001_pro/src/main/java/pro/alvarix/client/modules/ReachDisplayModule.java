/*
 * Shows the distance passed to record with two decimals, then reverts to a placeholder once the
 * configured timeout has passed, checked on each client tick.
 */
package pro.alvarix.client.modules;

import java.util.Locale;

import pro.alvarix.client.core.event.ClientTickEvent;
import pro.alvarix.client.core.event.EventListeners;
import pro.alvarix.client.core.value.NumberValue;

public final class ReachDisplayModule extends TextHudModule implements EventListeners.ClientTick {
    private final NumberValue timeout = registerValue(new NumberValue("timeout", "Duración (s)", 3, 1, 10, 1)); private long expiresAt;
    public ReachDisplayModule(){super("reach-display","Reach Display","Mide visualmente el último golpe válido; no altera alcance.",true,32,26,"Reach: --");}
    /**
     * Example: 3.14159 with a 3 second timeout shows "Reach: 3.14 blocks" and expires 3000 ms
     * later.
     */
    public void record(double distance){setText(String.format(Locale.ROOT,"Reach: %.2f blocks",distance));expiresAt=System.currentTimeMillis()+(long)(timeout.get()*1000);}
    /**
     * expiresAt of 0 means nothing is pending, so the reset runs once per recorded hit.
     */
    @Override public void onClientTick(ClientTickEvent event){if(expiresAt!=0&&System.currentTimeMillis()>=expiresAt){expiresAt=0;setText("Reach: --");}}
}
