/*
 * Shows an eight-point compass heading and optionally the yaw in degrees, skipping updates when
 * the heading, its sector and the toggle all match the previous tick.
 */
package pro.alvarix.client.modules;

import pro.alvarix.client.core.event.ClientTickEvent;
import pro.alvarix.client.core.event.EventListeners;
import pro.alvarix.client.core.value.BooleanValue;

public final class DirectionModule extends TextHudModule implements EventListeners.ClientTick {
    /**
     * Ordered from yaw 0 in 45 degree steps, so yaw 0 reads "S" and 180 reads "N".
     */
    private static final String[] DIRECTIONS = {"S","SW","W","NW","N","NE","E","SE"};
    private final BooleanValue degrees = registerValue(new BooleanValue("degrees", "Mostrar grados", true));
    private int last=Integer.MIN_VALUE;
    public DirectionModule() { super("direction", "Direction / Compass", "Dirección y brújula.", true, 32, 10, "N 0°"); }
    /**
     * Yaw -90 normalizes to 270, sector (270+22)/45 = 6 gives "E"; 338..359 wrap to sector 0. The
     * signature packs sector above bit 9 and the toggle at 4096, so distinct states never collide.
     */
    @Override public void onClientTick(ClientTickEvent event) { if(!event.game().alvarix$hasPlayer()) return; int normalized=(int)Math.floorMod(Math.round(event.game().alvarix$getPlayerYaw()),360L); int sector=Math.floorMod((normalized+22)/45,8); int signature=sector*512+normalized+(degrees.get()?4096:0); if(signature==last) return; last=signature; setText(DIRECTIONS[sector]+(degrees.get()?" "+normalized+"°":"")); }
}
