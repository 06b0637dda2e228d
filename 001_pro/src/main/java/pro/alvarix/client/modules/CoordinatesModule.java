/*
 * Shows the player position as a prefixed "X / Y / Z" line, either as whole blocks or to one
 * decimal place. Each tick it hides itself when there is no player or Y falls outside the
 * configured visible range. Positions are kept as integer units and the text is rebuilt only when
 * a unit, the precision mode or the prefix changed.
 */
package pro.alvarix.client.modules;

import pro.alvarix.client.api.GameAccess;
import pro.alvarix.client.api.HudSink;
import pro.alvarix.client.core.event.ClientTickEvent;
import pro.alvarix.client.core.event.EventListeners;
import pro.alvarix.client.core.hud.HudModule;
import pro.alvarix.client.core.value.ModeValue;
import pro.alvarix.client.core.value.RangeValue;
import pro.alvarix.client.core.value.TextValue;

public final class CoordinatesModule extends HudModule implements EventListeners.ClientTick {
    private final ModeValue precision = registerValue(new ModeValue("precision", "Precisión", "BLOCK", "BLOCK", "DECIMAL"));
    private final RangeValue visibleY = registerValue(new RangeValue("visible-y", "Altura visible", -64, 320, -2048, 2048, 1));
    private final TextValue prefix = registerValue(new TextValue("prefix", "Prefijo", "XYZ", 16));
    /**
     * Long.MIN_VALUE sentinels ensure the first visible tick builds the text.
     */
    private long lastX = Long.MIN_VALUE, lastY = Long.MIN_VALUE, lastZ = Long.MIN_VALUE;
    private String lastMode = "", lastPrefix = "", text = "XYZ: --"; private boolean visible;

    public CoordinatesModule() { super("coordinates", "Coordinates", "Coordenadas del jugador.", true, 1, 18); }
    @Override public void onClientTick(ClientTickEvent event) {
        GameAccess game = event.game(); if (!game.alvarix$hasPlayer()) { visible = false; return; }
        // Both range ends are inclusive; while hidden the cached values and text stay as they
        // were.
        double py = game.alvarix$getPlayerY(); visible = py>=visibleY.low() && py<=visibleY.high(); if(!visible) return;
        // Decimal mode stores tenths: x = -1.26 rounds -12.6 to -13; block mode floors, so -0.5
        // becomes -1.
        boolean decimal = "DECIMAL".equals(precision.get()); long nx=decimal?Math.round(game.alvarix$getPlayerX()*10):(long)Math.floor(game.alvarix$getPlayerX()); long ny=decimal?Math.round(py*10):(long)Math.floor(py); long nz=decimal?Math.round(game.alvarix$getPlayerZ()*10):(long)Math.floor(game.alvarix$getPlayerZ());
        if (nx==lastX&&ny==lastY&&nz==lastZ&&precision.get().equals(lastMode)&&prefix.get().equals(lastPrefix)) return; lastX=nx; lastY=ny; lastZ=nz; lastMode=precision.get(); lastPrefix=prefix.get();
        text=lastPrefix+": "+coordinate(nx,decimal)+" / "+coordinate(ny,decimal)+" / "+coordinate(nz,decimal); markContentDirty();
    }

    @Override protected int measureContentWidth(HudSink sink) { return sink.alvarix$textWidth(text); }
    @Override protected int measureContentHeight(HudSink sink) { return sink.alvarix$fontHeight(); }
    /**
     * Preview forces visibility so the position can be edited even when the player is out of
     * range.
     */
    @Override protected boolean isVisible(GameAccess game, boolean preview) { return preview || visible; }
    @Override protected void renderContent(HudSink sink, GameAccess game, int x, int y, boolean preview) { if(visible||preview) drawAlignedText(sink,text,x,y,0xFFFFFFFF); }
    /**
     * Splits tenths by magnitude and re-adds the sign: -13 becomes "-1.3" and 5 becomes "0.5",
     * which integer division on a negative number alone would lose.
     */
    private static String coordinate(long units, boolean decimal) { if(!decimal) return Long.toString(units); long absolute=Math.abs(units); return (units<0?"-":"")+(absolute/10)+'.'+(absolute%10); }
}
