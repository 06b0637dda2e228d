/*
 * Displays the game's debug FPS value in a configurable color. Reads are gated by a
 * HudRefreshInterval that is reset on enable and whenever no player exists, so counting restarts
 * once a world is joined. The text is rebuilt and content marked dirty only when the reading
 * changes.
 */
package pro.alvarix.client.modules;

import pro.alvarix.client.api.GameAccess;
import pro.alvarix.client.api.HudSink;
import pro.alvarix.client.core.event.ClientTickEvent;
import pro.alvarix.client.core.event.EventListeners;
import pro.alvarix.client.core.hud.HudModule;
import pro.alvarix.client.core.hud.HudRefreshInterval;
import pro.alvarix.client.core.value.ColorValue;

public final class FpsDisplayModule extends HudModule implements EventListeners.ClientTick {
    private final HudRefreshInterval refresh = new HudRefreshInterval(2000);
    private final ColorValue color = registerValue(new ColorValue("color", "Color", 0xFFFFFFFF));
    /**
     * MIN_VALUE guarantees the first gated reading replaces the placeholder.
     */
    private int lastFps=Integer.MIN_VALUE; private String text="FPS: --";
    public FpsDisplayModule() { super("fps-display", "FPS Display", "Contador de FPS actualizado cada 2 segundos.", true, 1, 10); }
    @Override protected void onEnable() { refresh.reset(); }
    @Override public void onClientTick(ClientTickEvent event) { if(!event.game().alvarix$hasPlayer()) {refresh.reset(); return;} if(!refresh.ready(System.nanoTime())) return; int fps=event.game().alvarix$getDebugFps(); if(fps!=lastFps){lastFps=fps;text="FPS: "+fps;markContentDirty();} }
    @Override protected int measureContentWidth(HudSink sink) { return sink.alvarix$textWidth(text); }
    @Override protected int measureContentHeight(HudSink sink) { return sink.alvarix$fontHeight(); }
    /**
     * Colors whose alpha byte is 0..3 are skipped entirely rather than drawn nearly invisible.
     */
    @Override protected void renderContent(HudSink sink, GameAccess game, int x, int y, boolean preview) { int argb=color.get(); if(argb>>>24>3) drawAlignedText(sink,text,x,y,argb); }
}
