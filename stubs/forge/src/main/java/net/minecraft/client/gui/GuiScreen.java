// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.gui.GuiScreen, written from 002_forge's callers.
package net.minecraft.client.gui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class GuiScreen extends Gui {
    public Minecraft field_146297_k;
    public int field_146294_l;
    public int field_146295_m;
    protected List<GuiButton> field_146292_n = new ArrayList<>();
    protected FontRenderer field_146289_q;
    private GuiButton selectedButton;
    private int eventButton;
    private long lastMouseEvent;

    public void func_146280_a(Minecraft minecraft, int width, int height) {
        field_146297_k = minecraft;
        field_146289_q = minecraft.field_71466_p;
        field_146294_l = width;
        field_146295_m = height;
        field_146292_n.clear();
        func_73866_w_();
        // No cancelable Pre event comes before func_73866_w_ in this stub, unlike Forge, which
        // skips func_73866_w_ when that event is cancelled.
        MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.InitGuiEvent.Post(this, field_146292_n));
    }

    public void func_73866_w_() {}

    /** One tick of the open screen. */
    public void func_73876_c() {}

    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        for (GuiButton button : field_146292_n) button.drawButton(field_146297_k, mouseX, mouseY);
    }

    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // Escape only closes the screen here, while Minecraft also regrabs the mouse for the game
        // once no screen is left.
        if (keyCode == Keyboard.KEY_ESCAPE) field_146297_k.func_147108_a(null);
    }

    /** A left click on a button performs its action, unless Forge's Pre event cancels it. */
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        if (mouseButton != 0) return;
        for (GuiButton button : new ArrayList<>(field_146292_n)) {
            if (button.mousePressed(field_146297_k, mouseX, mouseY)) {
                GuiScreenEvent.ActionPerformedEvent.Pre event = new GuiScreenEvent.ActionPerformedEvent.Pre(this, button, field_146292_n);
                if (MinecraftForge.EVENT_BUS.post(event)) break;
                selectedButton = event.button;
                func_146284_a(event.button);
            }
        }
    }

    protected void func_146286_b(int mouseX, int mouseY, int state) {
        // The held button is dropped without being told of the release, unlike Minecraft, which
        // calls its mouseReleased first.
        if (selectedButton != null && state == 0) selectedButton = null;
    }

    protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {}

    protected void func_146284_a(GuiButton button) throws IOException {}

    /** Turns the current LWJGL mouse event into a click, release or drag at the scaled position. */
    public void func_146274_d() throws IOException {
        int x = Mouse.getEventX() * field_146294_l / field_146297_k.field_71443_c;
        int y = field_146295_m - Mouse.getEventY() * field_146295_m / field_146297_k.field_71440_d - 1;
        int button = Mouse.getEventButton();
        if (Mouse.getEventButtonState()) {
            eventButton = button;
            lastMouseEvent = System.currentTimeMillis();
            func_73864_a(x, y, button);
        } else if (button != -1) {
            eventButton = -1;
            func_146286_b(x, y, button);
        } else if (eventButton != -1 && lastMouseEvent > 0L) {
            func_146273_a(x, y, eventButton, System.currentTimeMillis() - lastMouseEvent);
        }
    }

    /** The tick's mouse and keyboard events, each after Forge's cancelable Pre event. */
    public void handleInput() throws IOException {
        while (Mouse.next()) {
            if (!MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.MouseInputEvent.Pre(this))) func_146274_d();
        }
        while (Keyboard.next()) {
            if (!MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.KeyboardInputEvent.Pre(this))) handleKeyboardInput();
        }
    }

    /** Turns the current LWJGL keyboard event into a typed key. */
    public void handleKeyboardInput() throws IOException {
        if (Keyboard.getEventKeyState()) func_73869_a(Keyboard.getEventCharacter(), Keyboard.getEventKey());
    }

    public boolean func_73868_f() { return true; }

    public void func_146281_b() {}

    public void func_146276_q_() {
        // Always a flat fill here, where Minecraft draws a gradient over a world and the dirt
        // texture without one.
        func_73734_a(0, 0, field_146294_l, field_146295_m, 0xC0101010);
    }

    public static boolean func_146271_m() {
        return Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL);
    }

    public static boolean func_146272_n() {
        return Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT);
    }

    public static boolean func_175283_s() {
        return Keyboard.isKeyDown(Keyboard.KEY_LMENU) || Keyboard.isKeyDown(Keyboard.KEY_RMENU);
    }
}
