/*
 * Shows the game's current ping, read at most once per HudRefreshInterval. The interval restarts
 * on enable and while no player exists, and the text changes only when the value does.
 */
package pro.alvarix.client.modules;

import pro.alvarix.client.core.event.ClientTickEvent;
import pro.alvarix.client.core.event.EventListeners;
import pro.alvarix.client.core.hud.HudRefreshInterval;

public final class PingDisplayModule extends TextHudModule implements EventListeners.ClientTick {
    private final HudRefreshInterval refresh = new HudRefreshInterval(5000);
    private int lastPing=Integer.MIN_VALUE;
    public PingDisplayModule(){ super("ping-display","Ping Display","Actualiza cada 5 segundos el ping que Minecraft ya mantiene. No envía sondeos adicionales.",true,1,96,"Ping: -- ms"); }
    @Override protected void onEnable(){refresh.reset();}
    /**
     * A negative ping is shown as the placeholder rather than as a number.
     */
    @Override public void onClientTick(ClientTickEvent event){if(!event.game().alvarix$hasPlayer()){refresh.reset();return;}if(!refresh.ready(System.nanoTime()))return;int ping=event.game().alvarix$getPing();if(ping==lastPing)return;lastPing=ping;setText(ping<0?"Ping: -- ms":"Ping: "+ping+" ms");}
}
