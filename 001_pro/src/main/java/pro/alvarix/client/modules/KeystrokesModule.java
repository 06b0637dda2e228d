/*
 * Draws a keyboard overlay: W above A S D, then optional rows for mouse buttons, space and sprint
 * state. Each frame prepareFrame packs the layout settings into a signature and marks content
 * dirty when it changes, so measureContentWidth and measureContentHeight are recomputed. It also
 * keeps the mouse labels current, rebuilding a label only when its CPS value changes. Pressed
 * state is read from KeyState, MouseState and the game at render time.
 */
package pro.alvarix.client.modules;

import pro.alvarix.client.api.GameAccess;
import pro.alvarix.client.api.HudSink;
import pro.alvarix.client.core.hud.HudModule;
import pro.alvarix.client.core.input.ClickTracker;
import pro.alvarix.client.core.input.KeyState;
import pro.alvarix.client.core.input.MouseState;
import pro.alvarix.client.core.value.BooleanValue;
import pro.alvarix.client.core.value.NumberValue;

public final class KeystrokesModule extends HudModule {
    private final KeyState keys; private final MouseState mouse; private final ClickTracker clicks;
    private final NumberValue gap = registerValue(new NumberValue("gap", "Separación", 2, 0, 8, 1));
    private final BooleanValue showMouse = registerValue(new BooleanValue("show-mouse", "LMB / RMB", true));
    private final BooleanValue showSpace = registerValue(new BooleanValue("show-space", "Space", true));
    private final BooleanValue showCps = registerValue(new BooleanValue("show-cps", "CPS", true));
    private final BooleanValue showSprint = registerValue(new BooleanValue("show-sprint", "Sprint", true));
    /**
     * Integer.MIN_VALUE makes the first frame always mark content dirty; -1 click values force
     * label rebuilds.
     */
    private int signature=Integer.MIN_VALUE, lastLeft=-1, lastRight=-1;
    private boolean lastShowCps=true; private String leftLabel="LMB 0", rightLabel="RMB 0";
    public KeystrokesModule(KeyState keys, MouseState mouse, ClickTracker clicks) { super("keystrokes","Keystrokes","Teclas, ratón, CPS y sprint.",true,1,30); this.keys=keys; this.mouse=mouse; this.clicks=clicks; }
    /**
     * Gap sits in the low bits and the four toggles in bits 16 to 128, so any size-affecting
     * change alters the signature while gap stays below 16. Toggling CPS clears cached counts;
     * turning it off drops numbers from the labels.
     */
    @Override protected void prepareFrame(GameAccess game,boolean preview){int next=(int)gap.get()|(showMouse.get()?16:0)|(showSpace.get()?32:0)|(showCps.get()?64:0)|(showSprint.get()?128:0); if(next!=signature){signature=next;markContentDirty();} boolean nextShowCps=showCps.get(); if(nextShowCps!=lastShowCps){lastShowCps=nextShowCps;lastLeft=-1;lastRight=-1;if(!nextShowCps){leftLabel="LMB";rightLabel="RMB";}} if(showMouse.get()&&nextShowCps){int left=clicks.cps(MouseState.LEFT),right=clicks.cps(MouseState.RIGHT);if(left!=lastLeft){lastLeft=left;leftLabel="LMB "+left;}if(right!=lastRight){lastRight=right;rightLabel="RMB "+right;}}}
    /**
     * Three 20-pixel keys plus two gaps plus 2: gap 2 gives 66.
     */
    @Override protected int measureContentWidth(HudSink sink){return 62+(int)gap.get()*2;}
    /**
     * Two WASD rows plus one row for each enabled optional row, with a gap between rows, plus 2.
     */
    @Override protected int measureContentHeight(HudSink sink){int g=(int)gap.get(),row=sink.alvarix$fontHeight()+5+g;return row*(2+(showMouse.get()?1:0)+(showSpace.get()?1:0)+(showSprint.get()?1:0))-g+2;}
    /**
     * Each mouse key is (62+g)/2 wide; with gap 2 that is 32, the second starting at 34 and ending
     * at 66, matching the content width.
     */
    @Override protected void renderContent(HudSink sink,GameAccess game,int x,int y,boolean preview){int h=sink.alvarix$fontHeight()+5,g=(int)gap.get(),key=20; key(sink,"W",x+key+g,y,key,h,keys.isDown(KeyState.KEY_W)); int row=y+h+g; key(sink,"A",x,row,key,h,keys.isDown(KeyState.KEY_A)); key(sink,"S",x+key+g,row,key,h,keys.isDown(KeyState.KEY_S)); key(sink,"D",x+(key+g)*2,row,key,h,keys.isDown(KeyState.KEY_D)); row+=h+g; if(showMouse.get()){ key(sink,leftLabel,x,row,(key*3+2+g)/2,h,mouse.isDown(MouseState.LEFT)); key(sink,rightLabel,x+(key*3+2+g)/2+g,row,(key*3+2+g)/2,h,mouse.isDown(MouseState.RIGHT)); row+=h+g;} if(showSpace.get()){key(sink,"SPACE",x,row,key*3+g*2,h,keys.isDown(KeyState.KEY_SPACE));row+=h+g;} if(showSprint.get()){boolean sprinting=game.alvarix$hasPlayer()&&game.alvarix$isSprinting();key(sink,sprinting?"SPRINT: ON":"SPRINT: OFF",x,row,key*3+g*2,h,sprinting);} }
    /**
     * Fill and outline switch with pressed state; the label is centered but kept at least 2 pixels
     * from the left when wider than the key.
     */
    private void key(HudSink sink,String label,int x,int y,int w,int h,boolean down){sink.alvarix$drawBox(x,y,x+w,y+h,down?0xE65B791F:0xB5121716,down?0xFFB7F34A:0xAA36403C);sink.alvarix$drawText(label,x+Math.max(2,(w-sink.alvarix$textWidth(label))/2),y+3,down?0xFFF2F4EF:0xFFC1C8C3,shadow());}
}
