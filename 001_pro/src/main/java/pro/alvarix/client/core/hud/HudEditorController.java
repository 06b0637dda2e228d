/*
 * Runs an on-screen editor for HUD modules. render draws every module through
 * HudManager.renderEditor, then the selection outlines, snap guides, a toolbar band in the top 31
 * pixels, a hint bar in the bottom 20 pixels and, optionally, the menu inspector. The mouse and
 * key handlers change shared state (selected, dragged, resizing, drag coordinates, guides) that
 * the next render reads. render also records the viewport size used when dragging and moving.
 * While a module is dragged, its pending top-left corner stays in dragX/dragY and is passed to
 * renderEditor as an override. It is written into the module's percentage position only on
 * release. An attached menu gets input first while it shows an overlay, and hudChanged tells it of
 * each edit.
 */
package pro.alvarix.client.core.hud;

import pro.alvarix.client.api.GameAccess;
import pro.alvarix.client.api.HudSink;
import pro.alvarix.client.core.input.KeyState;
import pro.alvarix.client.core.module.ModuleMenuController;
import pro.alvarix.client.core.value.NumberValue;

public final class HudEditorController {
    /**
     * modules is the manager's array copy taken at construction, in draw order, so modules added
     * later are never edited here.
     */
    private final HudManager manager; private final HudModule[] modules; private final ModuleMenuController menu;
    /**
     * dragX/dragY hold the pending corner of the dragged module and offsetX/offsetY hold the grab
     * point inside it. The resize fields store the pointer, size and scale at the moment a resize
     * starts, so each drag step is measured from that baseline and not from the previous step.
     */
    private HudModule selected, dragged; private int width, height, mouseX, mouseY, offsetX, offsetY,
            dragX, dragY, resizeX, resizeY, resizeWidth, resizeHeight; private double resizeScale;
    /**
     * A guide value of -1 means no guide line is drawn on that axis.
     */
    private boolean resizing, showSettings = true, snap = true; private int guideX = -1, guideY = -1;

    public HudEditorController(HudManager manager) { this(manager, null); }
    /**
     * With no HUD modules, selected stays null, and every selection-based action then returns
     * early.
     */
    public HudEditorController(HudManager manager, ModuleMenuController menu) { this.manager = manager; this.menu = menu; modules = manager.all(); if (modules.length > 0) selected = modules[0]; }
    /**
     * A null module is ignored, so the current selection survives.
     */
    public void select(HudModule module) { if (module != null) { selected = module; showSettings = true; if (menu != null) menu.selectModule(module); } }
    public void showSettings(boolean show) { showSettings = show; if (menu != null) menu.refresh(); }

    public void render(HudSink sink, GameAccess game, int width, int height, int mouseX, int mouseY) {
        this.width = width; this.height = height; this.mouseX = mouseX; this.mouseY = mouseY;
        // Only the dragged module gets an override; the others get -1 and are laid out from their
        // stored percentages.
        manager.renderEditor(sink, game, width, height, dragged, dragX, dragY);
        // The vertical guide runs only between the toolbar band (y 31) and the hint bar (height -
        // 20).
        if (guideX >= 0) sink.alvarix$drawRect(guideX, 31, guideX + 1, height - 20, 0x99B7F34A);
        if (guideY >= 0) sink.alvarix$drawRect(0, guideY, width, guideY + 1, 0x99B7F34A);

        for (HudModule module : modules) {
            HudBounds bounds = module.bounds();
            int color = module == selected ? HudTheme.ACCENT : module.enabled() ? 0xFF88938D : HudTheme.DISABLED;
            HudModule.outline(sink, bounds.x(), bounds.y(), bounds.right(), bounds.bottom(), color);
            if (module == selected) {
                // This handle square reaches 5 pixels inside and 2 outside the bottom-right
                // corner. mousePressed accepts a slightly larger area, 6 in and 3 out.
                sink.alvarix$drawRect(bounds.right() - 5, bounds.bottom() - 5, bounds.right() + 2, bounds.bottom() + 2, HudTheme.ACCENT);
                // The name label sits 13 pixels above the box but never above y 32. For example, a
                // module at y 20 gets labelY 32 rather than 7, so the label is not hidden by the
                // toolbar.
                int labelY = Math.max(32, bounds.y() - 13); int labelWidth = sink.alvarix$textWidth(module.displayName()) + 8;
                sink.alvarix$drawRect(bounds.x(), labelY, bounds.x() + labelWidth, labelY + 11, 0xF0192117);
                sink.alvarix$drawText(module.displayName(), bounds.x() + 4, labelY + 2, HudTheme.ACCENT, false);
            }
        }

        // The toolbar is drawn after the modules, so it covers any module overlapping the top
        // band.
        sink.alvarix$drawRect(0, 0, width, 31, 0xF00C100F);
        sink.alvarix$drawText("ALVARIX / HUD", 10, 11, HudTheme.ACCENT, true);
        toolbar(sink, 95, 88, showSettings ? "Hide settings" : "Settings", showSettings);
        toolbar(sink, 190, 68, snap ? "Snap ON" : "Snap OFF", snap);
        if (width > 355) toolbar(sink, 268, 88, "Mods >", false);
        sink.alvarix$drawRect(0, height - 20, width, height, 0xE6101615); sink.alvarix$drawText(width > 420 ? "Arrastra / Esquina: escala / Click derecho: settings / Flechas: mover / Esc: volver" : "Arrastra / Esquina: escala / RMB: settings", 9, height - 14, HudTheme.MUTED, false);
        // The inspector is drawn last, so it lies above modules and toolbar.
        if (showSettings && selected != null && menu != null) menu.renderInspector(sink, width, height, mouseX, mouseY, selected);
    }
    private static void toolbar(HudSink sink, int x, int width, String label, boolean active) {
        sink.alvarix$drawRect(x, 5, x + width, 26, active ? 0xFF304522 : 0xFF1B2421);
        sink.alvarix$drawText(label, x + 5, 11, active ? HudTheme.ACCENT : HudTheme.TEXT, false);
    }

    public boolean mousePressed(int x, int y, int button) {
        mouseX = x;
        mouseY = y;
        // An open overlay takes every click, including clicks on the toolbar and on modules.
        if (menu != null && showSettings && menu.hasOverlay()) return menu.mousePressed(x, y, button);
        // These hit ranges must match the toolbar() calls in render: 95+88=183, 190+68=258 and 268+88=356. The
        // third button exists only when width > 355. Any click in the band is consumed.
        if (y < 31) {
            if (x >= 95 && x < 183) showSettings = !showSettings;
            else if (x >= 190 && x < 258) snap = !snap;
            else if (x >= 268 && x < 356 && width > 355 && menu != null) menu.requestNavigation(2);
            return true;
        }
        // The inspector area is tested before the modules, so a click on a panel lying over a
        // module goes to the panel.
        if (menu != null && showSettings && menu.contains(x, y)) return menu.mousePressed(x, y, button);
        // The loop runs from last to first, the reverse of draw order, so the module painted on
        // top wins an overlapping click.
        for (int i = modules.length - 1; i >= 0; i--) {
            HudModule module = modules[i]; HudBounds bounds = module.bounds();
            // The handle can stick out past the bounds, so it is tested separately and only counts
            // for the module that was already selected.
            boolean handle = x >= bounds.right() - 6 && x <= bounds.right() + 3 && y >= bounds.bottom() - 6 && y <= bounds.bottom() + 3;
            if (!bounds.contains(x, y) && !(module == selected && handle)) continue;
            boolean wasSelected = module == selected;
            selected = module;
            // A right click selects the module and opens its settings without starting a drag.
            if (button == 1) { showSettings = true; if (menu != null) menu.selectModule(module); return true; }
            if (button != 0) return true;
            // A resize starts only when the module was selected before this click. Otherwise the
            // press starts a drag.
            resizing = wasSelected && handle;
            if (resizing) { resizeX = x; resizeY = y; resizeWidth = bounds.width(); resizeHeight = bounds.height(); resizeScale = module.scaleValue().get(); }
            else { dragged = module; offsetX = x - bounds.x(); offsetY = y - bounds.y(); dragX = bounds.x(); dragY = bounds.y(); }
            if (menu != null) menu.refresh();
            return true;
        }
        return false;
    }
    public void mouseDragged(int x, int y) {
        mouseX = x;
        mouseY = y;
        if (resizing && selected != null) {
            // Scale follows the growth relative to the starting size, and the larger axis wins.
            // Example: start width 100, scale 1.0, pointer 50 to the right and unchanged
            // vertically gives byWidth 1.5 and byHeight 1.0, so 1.5 is set. The factor never drops
            // below 0.1, and max(1, ...) avoids division by zero.
            double byWidth = (resizeWidth + x - resizeX) / (double) Math.max(1, resizeWidth);
            double byHeight = (resizeHeight + y - resizeY) / (double) Math.max(1, resizeHeight);
            selected.scaleValue().set(resizeScale * Math.max(0.1, Math.max(byWidth, byHeight)));
            if (menu != null) menu.refresh();
            return;
        }
        // Without a module drag, the motion goes to the menu, for example to drag its controls.
        if (dragged == null) { if (menu != null && showSettings) menu.mouseDragged(x, y); return; }
        // Clamping keeps the box between the toolbar and the hint bar. Example: width 400, box
        // width 80, pointer 390 with offset 10 gives 380, which is clamped to 320. Guides are
        // cleared first so only snaps from this move show.
        dragX = clamp(x - offsetX, 0, Math.max(0, width - dragged.bounds().width())); dragY = clamp(y - offsetY, 31, Math.max(31, height - dragged.bounds().height() - 20)); guideX = guideY = -1;
        // Targets are the screen's left edge, middle and right edge, the work area's top, middle
        // and bottom, and the edges of each other enabled module. Each call tests the current
        // dragX/dragY, so a later target can override an earlier snap.
        if (snap) { int dw = dragged.bounds().width(), dh = dragged.bounds().height();
        snapX(0, dw); snapX(width / 2, dw); snapX(width, dw); snapY(31, dh); snapY(height / 2, dh); snapY(height - 20, dh);
        for (HudModule other : modules) if (other != dragged && other.enabled()) { HudBounds b = other.bounds(); snapX(b.x(), dw); snapX(b.right(), dw); snapY(b.y(), dh); snapY(b.bottom(), dh); }}
    }
    /**
     * The box's left edge, center and right edge are tried in that order against the target,
     * within 4 pixels, and the first match wins. Example: dragX 197, width 20, target 200 snaps
     * the left edge, so dragX becomes 200.
     */
    private void snapX(int target, int width) { if (Math.abs(dragX - target) <= 4) { dragX = target; guideX = target; } else if (Math.abs(dragX + width / 2 - target) <= 4) { dragX = target - width / 2; guideX = target; } else if (Math.abs(dragX + width - target) <= 4) { dragX = target - width; guideX = target; } }
    private void snapY(int target, int height) { if (Math.abs(dragY - target) <= 4) { dragY = target; guideY = target; } else if (Math.abs(dragY + height / 2 - target) <= 4) { dragY = target - height / 2; guideY = target; } else if (Math.abs(dragY + height - target) <= 4) { dragY = target - height; guideY = target; } }
    public void mouseReleased(int x, int y, int button) {
        // Only the left button moves or scales a module; the menu still gets the others' release.
        if (button != 0) { if (menu != null) menu.mouseReleased(button); return; }
        // The scale was already set while dragging, so ending a resize only notifies the menu.
        if (resizing) { resizing = false; if (menu != null && selected != null) menu.hudChanged(selected, "scale"); }
        if (dragged != null) {
            // Replaying the drag at the release point applies clamping and snapping once more.
            // setScreenPosition then turns the pixel corner into percentages using the bounds from
            // the last render.
            mouseDragged(x, y);
            dragged.setScreenPosition(dragX, dragY, width, height);
            // A position change is reported under the "x" key, as arrow-key moves are in
            // keyPressed.
            if (menu != null) menu.hudChanged(dragged, "x");
            dragged = null;
        }
        if (menu != null) menu.mouseReleased(button);
        // Guides are cleared on every left release, whether or not anything was dragged.
        guideX = guideY = -1;
    }
    public void mouseWheel(int delta) {
        if (delta == 0) return;
        // mouseX/mouseY come from the last render, press or drag, so the wheel goes to the
        // inspector when the pointer was last over it.
        if (showSettings && menu != null && (menu.contains(mouseX, mouseY) || menu.hasOverlay())) {
            menu.mouseWheel(delta);
            return;
        }
        if (selected == null) return;
        NumberValue scale = selected.scaleValue();
        // Each event moves the scale by one step in the wheel's direction, whatever the size of
        // delta.
        scale.set(scale.get() + (delta > 0 ? scale.step() : -scale.step()));
        if (menu != null) menu.hudChanged(selected, "scale");
    }
    public boolean keyPressed(int key) {
        // The overlay gets the key with a null character.
        if (menu != null && showSettings && menu.hasOverlay()) return menu.keyPressed('\0', key);
        if (selected == null) return false;
        // "x" is the default because the arrow branches do not set changed.
        String changed = "x";
        if (key == KeyState.KEY_SPACE) { selected.toggle(); changed = "enabled"; }
        else if (key == KeyState.KEY_DELETE) { selected.setEnabled(false); changed = "enabled"; }
        else if (key == KeyState.KEY_B) { selected.backgroundValue().set(!selected.backgroundValue().get()); changed = "background"; }
        else if (key == KeyState.KEY_H) { selected.shadowValue().set(!selected.shadowValue().get()); changed = "shadow"; }
        else if (key == KeyState.KEY_C) { selected.compactValue().set(!selected.compactValue().get()); changed = "compact"; }
        else if (key == KeyState.KEY_MINUS || key == KeyState.KEY_NUMPAD_SUBTRACT) { adjustScale(-1); changed = "scale"; }
        else if (key == KeyState.KEY_EQUALS || key == KeyState.KEY_NUMPAD_ADD) { adjustScale(1); changed = "scale"; }
        else if (key == KeyState.KEY_LEFT) move(-1, 0);
        else if (key == KeyState.KEY_RIGHT) move(1, 0);
        else if (key == KeyState.KEY_UP) move(0, -1);
        else if (key == KeyState.KEY_DOWN) move(0, 1);
        else return false;
        // Unrecognised keys have already returned false, so only handled keys reach the menu
        // notification.
        if (menu != null) menu.hudChanged(selected, changed);
        return true;
    }
    private void adjustScale(int direction) { NumberValue scale = selected.scaleValue(); scale.set(scale.get() + direction * scale.step()); }
    /**
     * Moves the module by one pixel. The new position is stored as a percentage through
     * setScreenPosition, using the width and height from the last render.
     */
    private void move(int x, int y) { HudBounds bounds = selected.bounds(); selected.setScreenPosition(bounds.x() + x, bounds.y() + y, width, height); }
    private static int clamp(int n, int min, int max) { return Math.max(min, Math.min(max, n)); }
}
