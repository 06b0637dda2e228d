package pro.alvarix.client.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pro.alvarix.client.core.hud.HudModule;
import pro.alvarix.client.core.module.MenuOption;
import pro.alvarix.client.core.module.Module;
import pro.alvarix.client.core.module.ModuleMenuController;

/** The native HUD editor and module menu, opened from the game and worked through their input pumps. */
class NativeScreensTest {
    @TempDir
    Path dir;
    NativeGame game;
    Object mc;

    @BeforeEach
    void start() {
        game = new NativeGame(dir);
        mc = game.make("ave", dir.toFile());
        game.call(mc, "startGame");
    }

    private void press(int key) {
        game.key(key, true);
        game.key(key, false);
        game.call(mc, "s");
    }

    private String screen() {
        Object screen = game.get(mc, "m");
        return screen == null ? null : screen.getClass().getName();
    }

    /** Queues a mouse event at a point of the 427x240 GUI, which the 854x480 window doubles. */
    private void mouse(int button, boolean pressed, int x, int y, int wheel) {
        game.mouse(button, pressed, x * 2, (239 - y) * 2, wheel);
    }

    private void click(int x, int y) {
        mouse(0, true, x, y, 0);
        mouse(0, false, x, y, 0);
        game.call(mc, "s");
    }

    /** Clicks the settings row of an option, found among the widgets the menu laid out in a frame. */
    private void clickOption(ModuleMenuController menu, String id) {
        game.call(mc, "av");
        float scale = (float) game.get(menu, "scale");
        for (Object widget : (List<?>) game.get(menu, "widgets")) {
            MenuOption option = (MenuOption) game.get(widget, "option");
            if (option != null && option.id.equals(id) && (int) game.get(widget, "style") == 7 && !(boolean) game.get(widget, "quick")) {
                click((int) game.get(menu, "originX") + (int) (((int) game.get(widget, "x") + 4) * scale),
                        (int) game.get(menu, "originY") + (int) (((int) game.get(widget, "y") + 4) * scale));
                return;
            }
        }
        throw new AssertionError("no row for " + id);
    }

    @Test
    void rightShiftOpensTheEditorWhereAModuleIsDraggedScaledAndKeyed() {
        press(54);
        assertEquals("AlvarixHudEditorScreen", screen());
        HudModule cps = (HudModule) AlvarixHooks.module("cps-counter");
        // Snap off, so the module lands where it is dropped.
        click(200, 10);
        game.call(mc, "av");
        int x = cps.bounds().x(), y = cps.bounds().y();

        // Mouse.isButtonDown reads the held buttons, which the window would report during the drag.
        ((ByteBuffer) game.get(game.type("org.lwjgl.input.Mouse"), "buttons")).put(0, (byte) 1);
        mouse(0, true, x + 2, y + 2, 0);
        mouse(-1, false, x + 42, y - 18, 0);
        mouse(0, false, x + 42, y - 18, 0);
        game.call(mc, "s");
        game.call(mc, "av");
        assertEquals(x + 40, cps.bounds().x(), 1);
        assertEquals(y - 20, cps.bounds().y(), 1);
        mouse(-1, false, x + 42, y - 18, 120);
        game.call(mc, "s");
        press(57);

        assertEquals(1.05, cps.scaleValue().get(), 1e-9);
        assertFalse(cps.enabled());
    }

    @Test
    void rightControlOpensTheMenuWhereAModuleIsToggledChangedBoundAndColoured() {
        press(157);
        assertEquals("AlvarixModuleMenuScreen", screen());
        ModuleMenuController menu = AlvarixHooks.menu();
        Module sneak = AlvarixHooks.module("toggle-sneak");
        menu.selectModule(sneak);
        clickOption(menu, "enabled");
        clickOption(menu, "keybind");
        press(34);
        HudModule clock = (HudModule) AlvarixHooks.module("clock");
        menu.selectModule(clock);
        clickOption(menu, "compact");
        clickOption(menu, "background-color");

        assertTrue(sneak.enabled());
        assertEquals(34, sneak.keyCode());
        assertTrue(clock.compactValue().get());
        assertTrue(menu.hasOverlay());
    }

    @Test
    void theMenuNamesBoundKeysAsLwjglDoes() {
        press(157);
        AlvarixHooks.menu().selectModule(AlvarixHooks.module("toggle-sprint"));
        game.call(mc, "av");

        // ToggleSprint's card: its category and its key, R.
        assertTrue(((Map<?, ?>) game.get(game.get(mc, "fontRenderer"), "drawn")).containsKey("PvP / R"));
    }

    /** Presses a key with a modifier held, as Keyboard.isKeyDown reports it until a frame polls the window. */
    private void pressWith(int modifier, int key) {
        ByteBuffer held = (ByteBuffer) game.get(game.type("org.lwjgl.input.Keyboard"), "keyDownBuffer");
        held.put(modifier, (byte) 1);
        press(key);
        held.put(modifier, (byte) 0);
    }

    @Test
    void shortcutsReachTheMenuAndTheEditor() {
        press(157);
        ModuleMenuController menu = AlvarixHooks.menu();
        game.call(mc, "av");
        press(15);
        assertEquals(0, game.get(menu, "focus"));
        pressWith(29, 37);
        assertTrue((boolean) game.get(menu, "palette"));

        press(1);
        menu.requestNavigation(1);
        game.call(mc, "av");
        pressWith(29, 37);
        assertEquals("AlvarixHudEditorScreen", screen());
        assertTrue((boolean) game.get(menu, "palette"));
        // The menu outlives the test: Escape closes the palette again.
        press(1);
    }

    @Test
    void menuNavigationAndEscapeReachTheScreens() {
        press(157);
        ModuleMenuController menu = AlvarixHooks.menu();
        menu.openPalette();
        press(1);
        assertEquals("AlvarixModuleMenuScreen", screen());
        assertFalse(menu.hasOverlay());

        // The menu's HUD button, the editor's "< Mods" and the menu's X.
        menu.requestNavigation(1);
        game.call(mc, "av");
        assertEquals("AlvarixHudEditorScreen", screen());
        menu.requestNavigation(2);
        game.call(mc, "av");
        assertEquals("AlvarixModuleMenuScreen", screen());
        menu.requestNavigation(-1);
        game.call(mc, "av");
        assertNull(screen());
    }
}
