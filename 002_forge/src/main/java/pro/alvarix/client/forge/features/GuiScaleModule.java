/*
 * Lets the player resize and move three layouts on their own: the inventory (creative included),
 * any other screen passed in, and the hotbar. Each layout has a scale and X/Y offsets, read
 * through the static instance so rendering and input hooks can call the static methods. Drawing is
 * wrapped in beginContainer/endContainer or beginHotbar/endHotbar, and nesting counters let only
 * the outermost call apply the layout. mouseX/mouseY map clicks back into panel space, and the
 * nested Editor screen changes the same values by dragging and wheeling.
 */
package pro.alvarix.client.forge.features;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.gui.inventory.GuiContainerCreative;
import net.minecraft.client.gui.inventory.GuiInventory;
import net.minecraft.client.renderer.GlStateManager;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

import pro.alvarix.client.core.module.MenuConfigurable;
import pro.alvarix.client.core.module.MenuPage;
import pro.alvarix.client.core.module.ModuleCategory;
import pro.alvarix.client.core.value.NumberValue;

public final class GuiScaleModule extends FeatureModule implements MenuConfigurable {
    /**
     * Set by the constructor. The static helpers treat null or a disabled module as scale 1 with
     * zero offset.
     */
    public static GuiScaleModule instance;
    final NumberValue[] scales = new NumberValue[3];
    final NumberValue[] xs = new NumberValue[3];
    final NumberValue[] ys = new NumberValue[3];
    /**
     * Nesting counters for the three kinds of bracket. Each begin increments its counter and each
     * end decrements it, clamped at zero so a stray end cannot drive it negative.
     */
    private static int drawDepth, inputDepth, hotbarDepth;

    public GuiScaleModule() {
        super("gui-scale", "GUI Scale", "Escala y posición independientes de inventario, cofres/contenedores y hotbar. Edit layout permite mover y redimensionar sin transferir objetos.", ModuleCategory.VISUAL, false);
        instance = this;
        String[] names = new String[]{"Inventory", "Containers", "Hotbar"};
        // Index i is shared by scales, xs and ys: 0 is inventory, 1 is containers and 2 is the
        // hotbar, matching the kind codes used below.
        for (int i = 0; i < 3; i++) {
            scales[i] = number("gui-scale-" + i, names[i] + " scale", 1.0, 0.5, 2.5, 0.05);
            xs[i] = number("gui-x-" + i, names[i] + " X offset (%)", 0, -45, 45, 0.5);
            ys[i] = number("gui-y-" + i, names[i] + " Y offset (%)", 0, -80, 45, 0.5);
        }
    }

    @Override
    public void configureMenu(MenuPage menu) {
        menu.add(action("edit-layout", "Edit layout", "Arrastra cada panel. Rueda cambia escala. No hay clics sobre objetos reales.", () -> {
            Minecraft mc = Minecraft.func_71410_x();
            mc.func_147108_a(new Editor(mc.field_71462_r, this));
        }));
        menu.add(action("reset-layout", "Reset layout", "Restablece posición y tamaño de los tres elementos.", () -> {
            for (int i = 0; i < 3; i++) {
                scales[i].set(1.0);
                xs[i].set(0.0);
                ys[i].set(0.0);
            }
        }));
    }

    /**
     * A screen can only yield kind 0 or 1. Kind 2 (hotbar) is passed in directly by beginHotbar.
     */
    private static int kind(GuiScreen gui) {
        return gui instanceof GuiInventory || gui instanceof GuiContainerCreative ? 0 : 1;
    }

    /**
     * Caps the configured scale so the panel still fits, using a footprint of 196x230 for screens
     * and 184x24 for the hotbar. Example: a container on a 427x240 screen gives min(2.18, 1.04) =
     * 1.04, so a setting of 2.0 draws at 1.04.
     */
    private static float scale(int kind, int width, int height) {
        if (instance == null || !instance.enabled()) return 1f;
        float fit = Math.min(width / (kind == 2 ? 184f : 196f), height / (kind == 2 ? 24f : 230f));
        return Math.min((float) instance.scales[kind].get(), fit);
    }

    /**
     * Offsets are stored as a percent of the screen size: 10 on a 400-wide screen gives 40 pixels.
     */
    private static float x(int kind, int width) {
        return instance == null || !instance.enabled() ? 0f : (float) (instance.xs[kind].get() * width / 100.0);
    }

    private static float y(int kind, int height) {
        return instance == null || !instance.enabled() ? 0f : (float) (instance.ys[kind].get() * height / 100.0);
    }

    /**
     * Only the outermost call applies the layout. Nested calls make the same first call that begin
     * makes, so the single func_179121_F call in endContainer stays balanced at every depth.
     */
    public static void beginContainer(GuiScreen gui) {
        if (drawDepth++ == 0) begin(kind(gui), gui.field_146294_l, gui.field_146295_m);
        else GlStateManager.func_179094_E();
    }

    public static void endContainer() {
        GlStateManager.func_179121_F();
        drawDepth = Math.max(0, drawDepth - 1);
    }

    public static void beginInput() {
        inputDepth++;
    }

    public static void endInput() {
        inputDepth = Math.max(0, inputDepth - 1);
    }

    /**
     * Mirrors the three steps of begin with 1/s and the negated offset, so that, composed with
     * begin, the default background is neither moved nor scaled by the layout.
     */
    public static void background(GuiScreen gui) {
        int k = kind(gui);
        float s = scale(k, gui.field_146294_l, gui.field_146295_m), cx = gui.field_146294_l / 2f, cy = gui.field_146295_m / 2f;
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(cx, cy, 0f);
        GlStateManager.func_179152_a(1f / s, 1f / s, 1f);
        GlStateManager.func_179109_b(-cx - x(k, gui.field_146294_l), -cy - y(k, gui.field_146295_m), 0f);
        gui.func_146276_q_();
        GlStateManager.func_179121_F();
    }

    /**
     * Uses the scaled resolution instead of a screen size, and its own counter, so it nests
     * independently of container drawing.
     */
    public static void beginHotbar(ScaledResolution res) {
        if (hotbarDepth++ == 0) begin(2, res.func_78326_a(), res.func_78328_b());
        else GlStateManager.func_179094_E();
    }
    public static void endHotbar() {
        GlStateManager.func_179121_F();
        hotbarDepth = Math.max(0, hotbarDepth - 1);
    }

    /**
     * Scales by s about the panel centre shifted by the offset. For the hotbar the centre sits 11
     * units above the bottom edge, so it stays anchored there.
     */
    private static void begin(int kind, int width, int height) {
        GlStateManager.func_179094_E();
        float s = scale(kind, width, height);
        float cx = width / 2f, cy = kind == 2 ? height - 11 : height / 2f;
        GlStateManager.func_179109_b(cx + x(kind, width), cy + y(kind, height), 0f);
        GlStateManager.func_179152_a(s, s, 1f);
        GlStateManager.func_179109_b(-cx, -cy, 0f);
    }
    public static void end() { GlStateManager.func_179121_F(); }

    /**
     * Inverts begin: subtract the centre and offset, divide by the scale, then add the centre
     * back. Example: width 400, offset 40, scale 2 and a click at 300 give (300 − 200 − 40) / 2 +
     * 200 = 230. The raw value is returned inside a nested input scope, or when no input scope is
     * open and drawing is nested.
     */
    public static int mouseX(GuiScreen gui, int value) {
        if (inputDepth > 1 || (inputDepth == 0 && drawDepth > 1)) return value;
        int k = kind(gui);
        return Math.round((value - gui.field_146294_l / 2f - x(k, gui.field_146294_l)) / scale(k, gui.field_146294_l, gui.field_146295_m) + gui.field_146294_l / 2f);
    }
    /**
     * Same inversion on the vertical axis, using the mid-height centre, because a screen can only
     * produce kind 0 or 1.
     */
    public static int mouseY(GuiScreen gui, int value) {
        if (inputDepth > 1 || (inputDepth == 0 && drawDepth > 1)) return value;
        int k = kind(gui);
        return Math.round((value - gui.field_146295_m / 2f - y(k, gui.field_146295_m)) / scale(k, gui.field_146294_l, gui.field_146295_m) + gui.field_146295_m / 2f);
    }

    private static final class Editor extends GuiScreen {
        /**
         * drag holds the layout index being dragged, or −1. The start point and the original
         * offsets are snapshotted on press so that movement is applied as a delta.
         */
        final GuiScreen parent; final GuiScaleModule owner; int selected, drag = -1, startX, startY;
        double originalX, originalY;

        Editor(GuiScreen parent, GuiScaleModule owner) { this.parent = parent; this.owner = owner; }

        @Override public void func_73866_w_() {
            field_146292_n.clear();
            field_146292_n.add(new GuiButton(1, field_146294_l / 2 - 100, 8, 200, 20, "Done — drag / wheel to scale"));
            // Button id 1 closes the editor. Ids 10 to 12 select a layout, mapped back by
            // subtracting 10 in func_146284_a.
            for (int i = 0; i < 3; i++) field_146292_n.add(new GuiButton(10 + i, 8 + i * 92, field_146295_m - 25, 88, 20, new String[]{"Inventory", "Containers", "Hotbar"}[i]));
        }

        @Override public void func_73863_a(int mx, int my, float partialTicks) {
            func_146276_q_();
            // The preview uses the stored scale directly, without the fit cap in scale(), and
            // panel sizes of 176x166, 176x222 and 182x22.
            int k = selected; float s = (float) owner.scales[k].get();
            int w = k == 2 ? 182 : 176, h = k == 2 ? 22 : (k == 0 ? 166 : 222);
            int x = (int) (field_146294_l / 2f - (w * s) / 2f + owner.xs[k].get() * field_146294_l / 100.0);
            int y = (int) ((k == 2 ? field_146295_m - 11 : field_146295_m / 2f) - (h * s) / 2f + owner.ys[k].get() * field_146295_m / 100.0);
            func_73734_a(x - 2, y - 2, x + (int) (w * s) + 2, y + (int) (h * s) + 2, 0xFFB7F34A);
            func_73734_a(x, y, x + (int) (w * s), y + (int) (h * s), 0xEE273238);
            // One row for the hotbar, 4 for inventory and 6 for containers, each with 9 slots at
            // an 18-unit pitch scaled by s.
            for (int row = 0; row < (k == 2 ? 1 : (k == 0 ? 4 : 6)); row++) for (int col = 0; col < 9; col++) {
                int sx = x + (int) ((7 + col * 18) * s), sy = y + (int) ((k == 2 ? 2 : 18 + row * 18) * s);
                func_73734_a(sx, sy, sx + (int) (16 * s), sy + (int) (16 * s), 0xFF141C20);
            }
            func_73732_a(field_146289_q, "Preview layout: " + new String[]{"Inventory", "Containers", "Hotbar"}[k] + " / " + owner.scales[k].serialize() + "x", field_146294_l / 2, 31, -1);
            super.func_73863_a(mx, my, partialTicks);
        }
        @Override protected void func_146284_a(GuiButton b) { if (b.field_146127_k == 1) field_146297_k.func_147108_a(parent); else selected = b.field_146127_k - 10; }
        @Override protected void func_73864_a(int x, int y, int button) throws IOException {
            super.func_73864_a(x, y, button);
            // Presses with y ≤ 48 or y ≥ height − 30 fall in the button bands and never start a
            // drag.
            if (button == 0 && y > 48 && y < field_146295_m - 30) { drag = selected; startX = x; startY = y; originalX = owner.xs[drag].get(); originalY = owner.ys[drag].get(); }
        }
        @Override protected void func_146273_a(int x, int y, int button, long held) {
            // Converts the pixel delta to percent: dragging 50 pixels on a 500-wide screen adds 10
            // to the X offset.
            if (drag >= 0) { owner.xs[drag].set(originalX + (x - startX) * 100.0 / field_146294_l); owner.ys[drag].set(originalY + (y - startY) * 100.0 / field_146295_m); }
        }
        @Override protected void func_146286_b(int x, int y, int button) { drag = -1; }
        @Override public void func_146274_d() throws IOException {
            super.func_146274_d();
            int d = Mouse.getEventDWheel();
            // Each wheel event steps the selected layout by exactly 0.05, whatever the size of the
            // wheel delta.
            if (d != 0) owner.scales[selected].set(owner.scales[selected].get() + Math.signum(d) * 0.05);
        }
        @Override protected void func_73869_a(char c, int key) throws IOException {
            // Escape returns to the parent screen instead of closing.
            if (key == Keyboard.KEY_ESCAPE) field_146297_k.func_147108_a(parent); else super.func_73869_a(c, key);
        }
        @Override public boolean func_73868_f() { return false; }
    }
}
