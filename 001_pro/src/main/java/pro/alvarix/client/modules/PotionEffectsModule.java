/*
 * Lists up to sixteen active potion effects with level and remaining time. Every tenth tick it
 * resets nextCount and asks the game to visit effects, which calls alvarix$acceptPotion once per
 * effect to fill slots in order. Each slot caches name, amplifier and whole seconds, so a line is
 * rebuilt only when one of these changes. When the visit ends, a changed effect count marks
 * content dirty, and the module is hidden outside preview when no effect was reported.
 */
package pro.alvarix.client.modules;

import pro.alvarix.client.api.GameAccess;
import pro.alvarix.client.api.HudSink;
import pro.alvarix.client.api.PotionEffectSink;
import pro.alvarix.client.core.event.ClientTickEvent;
import pro.alvarix.client.core.event.EventListeners;
import pro.alvarix.client.core.hud.HudModule;

public final class PotionEffectsModule extends HudModule implements EventListeners.ClientTick, PotionEffectSink {
    private static final int MAX_EFFECTS=16;
    /**
     * Slots at or beyond count keep stale data but are never measured or drawn.
     */
    private final String[] lines=new String[MAX_EFFECTS],names=new String[MAX_EFFECTS]; private final int[] amplifiers=new int[MAX_EFFECTS],displayedSeconds=new int[MAX_EFFECTS]; private int count,nextCount,ticks;
    public PotionEffectsModule(){super("potion-effects","Potion Effects","Efectos activos, nivel y duración.",true,32,68);}
    @Override public void onClientTick(ClientTickEvent event){if(++ticks<10)return;ticks=0;nextCount=0;event.game().alvarix$visitPotionEffects(this);if(count!=nextCount){count=nextCount;markContentDirty();}}
    /**
     * Example: name "effect.speed", amplifier 1, 1850 ticks gives 92 seconds and "speed II 1:32".
     * Effects past the sixteenth are dropped; negative durations clamp to 0.
     */
    @Override public void alvarix$acceptPotion(String name,int amplifier,int durationTicks){if(nextCount>=MAX_EFFECTS)return;int seconds=Math.max(0,durationTicks/20);if(lines[nextCount]!=null&&name.equals(names[nextCount])&&amplifier==amplifiers[nextCount]&&seconds==displayedSeconds[nextCount]){nextCount++;return;}names[nextCount]=name;amplifiers[nextCount]=amplifier;displayedSeconds[nextCount]=seconds;String next=clean(name)+" "+roman(amplifier+1)+" "+(seconds/60)+':'+(seconds%60<10?"0":"")+(seconds%60);if(!next.equals(lines[nextCount])){lines[nextCount]=next;markContentDirty();}nextCount++;}
    /**
     * Starts from the placeholder width so the box does not shrink when effects vanish.
     */
    @Override protected int measureContentWidth(HudSink sink){int width=sink.alvarix$textWidth("Sin efectos activos");for(int i=0;i<count;i++)width=Math.max(width,sink.alvarix$textWidth(lines[i]));return width;}
    @Override protected int measureContentHeight(HudSink sink){return sink.alvarix$fontHeight()*Math.max(1,count);}
    @Override protected boolean isVisible(GameAccess game,boolean preview){return preview||count>0;}
    @Override protected void renderContent(HudSink sink,GameAccess game,int x,int y,boolean preview){int h=sink.alvarix$fontHeight(); if(count==0){if(preview)drawAlignedText(sink,"Sin efectos activos",x,y,0xFFBBBBBB);return;} for(int i=0;i<count;i++)drawAlignedText(sink,lines[i],x,y+i*h,0xFFFFFFFF);}
    /**
     * clean keeps the text after the last dot; roman covers levels 1 to 4 and falls back to
     * digits, so level 5 prints "5".
     */
    private static String clean(String name){int dot=name.lastIndexOf('.');return dot>=0?name.substring(dot+1):name;} private static String roman(int value){return switch(value){case 1->"I";case 2->"II";case 3->"III";case 4->"IV";default->Integer.toString(value);};}
}
