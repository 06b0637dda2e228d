/*
 * Shows left and right clicks per second from the shared ClickTracker, checked each frame and
 * rebuilt only when either count or the compact setting changes.
 */
package pro.alvarix.client.modules;

import pro.alvarix.client.api.GameAccess;
import pro.alvarix.client.core.input.ClickTracker;
import pro.alvarix.client.core.input.MouseState;

public final class CpsCounterModule extends TextHudModule {
    private final ClickTracker clicks; private int left=-1, right=-1; private boolean wasCompact;
    public CpsCounterModule(ClickTracker clicks) { super("cps-counter", "CPS Counter", "CPS izquierdo y derecho en ventana de un segundo.", true, 1, 88, "LMB: 0 | RMB: 0 CPS"); this.clicks=clicks; }
    /**
     * Example: 7 left and 3 right give "LMB: 7 | RMB: 3 CPS", or "7 | 3 CPS" when compact; the -1
     * starting counts act as no reading yet.
     */
    @Override protected void prepareFrame(GameAccess game, boolean preview) { int nextLeft=clicks.cps(MouseState.LEFT), nextRight=clicks.cps(MouseState.RIGHT); if(nextLeft!=left||nextRight!=right||wasCompact!=compact()){left=nextLeft;right=nextRight;wasCompact=compact();setText(compact()?left+" | "+right+" CPS":"LMB: "+left+" | RMB: "+right+" CPS");} }
}
