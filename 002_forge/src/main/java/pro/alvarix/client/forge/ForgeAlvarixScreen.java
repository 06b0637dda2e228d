/*
 * A screen that shows either the module menu or the HUD editor, depending on the editor flag. It
 * forwards drawing, keys, clicks, releases, drags and the wheel to the matching hooks. After
 * drawing, a key press and a click it calls navigate, which takes one pending navigation code from
 * the menu controller and acts on it. The menu is opened only on the first init, and later inits
 * just refresh it. When the screen closes, any editor drag is released at the last drawn mouse
 * position and the menu is closed.
 */
package pro.alvarix.client.forge;

import java.io.IOException;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

import pro.alvarix.client.core.hud.HudModule;
import pro.alvarix.client.core.module.ModuleMenuController;
import pro.alvarix.client.integration.AlvarixHooks;

final class ForgeAlvarixScreen extends GuiScreen {
    private final ForgeHudSink hud = new ForgeHudSink();
    private final ForgeGameAccess game = new ForgeGameAccess();
    private boolean editor;
    private boolean initialized;
    private int lastMouseX;
    private int lastMouseY;
    /**
     * The GUI scale option seen at the last layout. Render compares against it to detect a change
     * while the screen is open.
     */
    private int lastGuiScale = -1;

    ForgeAlvarixScreen(boolean editor) {
        this.editor = editor;
    }

    @Override
    public void func_73866_w_() {
        ForgeMenuBindings.install(AlvarixHooks.menu());
        // Init can run more than once for the same screen, and the flag keeps menu().open() to the
        // first run.
        if (!initialized) {
            AlvarixHooks.menu().open();
            initialized = true;
        }
        AlvarixHooks.menu().refresh();
        lastGuiScale = field_146297_k.field_71474_y.field_74335_Z;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        lastMouseX = mouseX;
        lastMouseY = mouseY;
        // Re-layout when the GUI scale option changed while the screen is open.
        if (lastGuiScale != field_146297_k.field_71474_y.field_74335_Z) {
            ScaledResolution resolution = new ScaledResolution(field_146297_k);
            // The new width and height come from a freshly built ScaledResolution, so they reflect
            // the current scale option.
            func_146280_a(field_146297_k, resolution.func_78326_a(), resolution.func_78328_b());
        }
        if (editor) {
            AlvarixHooks.onHudEditorRender(hud, game, field_146294_l, field_146295_m, mouseX, mouseY);
        } else {
            AlvarixHooks.onModuleMenuRender(hud, field_146294_l, field_146295_m, mouseX, mouseY);
        }
        navigate();
    }

    @Override
    protected void func_73869_a(char character, int keyCode) {
        ModuleMenuController menu = AlvarixHooks.menu();
        // Shortcuts get the first chance, with three modifier flags. A shortcut handled in the
        // editor while an overlay is up also shows the editor settings.
        boolean handled = menu.shortcut(keyCode, func_146271_m(), func_175283_s(), func_146272_n());
        if (handled && editor && menu.hasOverlay()) AlvarixHooks.hudEditor().showSettings(true);
        if (!handled) {
            // Keys go to the HUD editor only in editor mode with no overlay; in every other case
            // the menu gets them.
            handled = (editor && !menu.hasOverlay())
                    ? AlvarixHooks.onHudEditorKeyPressed(keyCode) : menu.keyPressed(character, keyCode);
        }
        // An unhandled Escape, or the screen's close key (right Shift in the editor, right Control
        // in the menu), leaves the view. Escape in the editor goes back to the menu, while right
        // Shift in the editor closes the whole screen.
        if (!handled && (keyCode == Keyboard.KEY_ESCAPE
                || keyCode == (editor ? Keyboard.KEY_RSHIFT : Keyboard.KEY_RCONTROL))) {
            if (editor && keyCode == Keyboard.KEY_ESCAPE) {
                editor = false;
                menu.open();
            } else {
                field_146297_k.func_147108_a(null);
            }
        }
        navigate();
    }

    @Override
    protected void func_73864_a(int x, int y, int button) {
        if (editor) AlvarixHooks.onHudEditorMousePressed(x, y, button);
        else AlvarixHooks.onModuleMenuMousePressed(x, y, button);
        navigate();
    }

    @Override
    protected void func_146286_b(int x, int y, int button) {
        if (editor) AlvarixHooks.onHudEditorMouseReleased(x, y, button);
        else AlvarixHooks.onModuleMenuMouseReleased(button);
    }

    /**
     * The held time is ignored; drags forward only the position.
     */
    protected void func_146273_a(int x, int y, int button, long heldMillis) {
        if (editor) AlvarixHooks.onHudEditorMouseDragged(x, y);
        else AlvarixHooks.onModuleMenuMouseDragged(x, y);
    }

    @Override
    public void func_146274_d() throws IOException {
        // The superclass call runs first so the normal click and release handling still happens. A
        // wheel delta of 0 means the event carried no scroll.
        super.func_146274_d();
        int delta = Mouse.getEventDWheel();
        if (delta == 0) return;
        if (editor) AlvarixHooks.onHudEditorMouseWheel(delta);
        else AlvarixHooks.onModuleMenuMouseWheel(delta);
    }

    @Override
    public boolean func_73868_f() { return false; }

    @Override
    public void func_146281_b() {
        // Sends a button 0 release at the last drawn mouse position, so a drag in progress ends
        // when the screen closes.
        if (editor) AlvarixHooks.onHudEditorMouseReleased(lastMouseX, lastMouseY, 0);
        AlvarixHooks.menu().close();
    }

    private void navigate() {
        ModuleMenuController menu = AlvarixHooks.menu();
        // Codes: -1 closes the screen, 1 enters the editor (selecting the module first if it is a
        // HudModule), 2 returns to the menu, and 3 hides the editor settings. Any other value does
        // nothing.
        int action = menu.consumeNavigation();
        if (action == -1) {
            field_146297_k.func_147108_a(null);
        } else if (action == 1) {
            if (menu.selectedModule() instanceof HudModule) AlvarixHooks.hudEditor().select((HudModule) menu.selectedModule());
            editor = true;
            AlvarixHooks.hudEditor().showSettings(true);
            menu.refresh();
        } else if (action == 2) {
            editor = false;
            menu.open();
        } else if (action == 3) {
            AlvarixHooks.hudEditor().showSettings(false);
        }
    }
}
