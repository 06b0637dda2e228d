/*
 * Replaces the game's crosshair with a shape drawn on a 21×21 cell grid, built from a geometric
 * preset or from cells painted in an editor screen. Setting changes only mark the grid stale.
 * ensure rebuilds the cell mask, and a border mask one cell wider, when they are needed.
 * drawCached then uploads both masks into a small texture and draws them as two tinted quads. The
 * painter screen edits a copy of the mask; on Save it writes the copy back as a string of '0' and
 * '1' characters and switches the preset to CUSTOM, which ensure then reads.
 */
package pro.alvarix.client.forge.features;

import java.io.IOException;
import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.lwjgl.input.Keyboard;

import pro.alvarix.client.core.module.MenuConfigurable;
import pro.alvarix.client.core.module.MenuPage;
import pro.alvarix.client.core.module.ModuleCategory;
import pro.alvarix.client.core.value.BooleanValue;
import pro.alvarix.client.core.value.ColorValue;
import pro.alvarix.client.core.value.ModeValue;
import pro.alvarix.client.core.value.NumberValue;
import pro.alvarix.client.core.value.TextValue;
import pro.alvarix.client.core.value.Value;

public final class CrosshairModule extends FeatureModule implements MenuConfigurable {
    /**
     * Grid side in cells. The center cell is index 10, so a shape reaches at most 10 cells from
     * the center in each direction, and any cell farther out is cut off.
     */
    private static final int SIZE = 21;
    /**
     * Any value other than the named shapes and CUSTOM falls through to the cross branch in
     * ensure.
     */
    final ModeValue preset = mode("crosshair-preset", "Preset", "CROSS", "CROSS", "DOT", "CIRCLE", "X", "SQUARE", "T", "CUSTOM");
    final NumberValue length = number("crosshair-length", "Arm length", 4, 1, 10, 1);
    final NumberValue gap = number("crosshair-gap", "Center gap", 3, 0, 9, 1);
    final NumberValue thickness = number("crosshair-thickness", "Thickness", 1, 1, 5, 1);
    final NumberValue scale = number("crosshair-scale", "Pixel scale", 1, 0.5, 4, 0.25);
    final BooleanValue dot = bool("crosshair-dot", "Center dot", true);
    final BooleanValue outline = bool("crosshair-outline", "Outline", true);
    final BooleanValue dynamic = bool("crosshair-dynamic", "Expand while moving", false);
    final BooleanValue f5 = bool("crosshair-f5", "Show in third person", true);
    final ColorValue color = color("crosshair-color", "Color", 0xFFFFFFFF);
    final ColorValue edge = color("crosshair-edge", "Outline color", 0xFF000000);
    /**
     * Row-major cell string, indexed y * 21 + x, where '1' marks a painted cell. Its 441 length
     * limit is exactly one character per cell.
     */
    final TextValue pixels = text("crosshair-pixels", "Painted pixels", "", SIZE * SIZE);
    /**
     * Cells of the current shape, row-major, 21 per row.
     */
    private final boolean[] mask = new boolean[SIZE * SIZE];
    /**
     * Outline mask on a 23×23 grid. It is the mask shifted by one cell, with every set cell grown
     * to its 3×3 neighbourhood, so it extends one cell past the shape on every side.
     */
    private final boolean[] border = new boolean[(SIZE + 2) * (SIZE + 2)];
    /**
     * Two-stage cache: dirty makes ensure rebuild both masks, and that rebuild sets textureDirty
     * so drawCached re-uploads the texture.
     */
    private boolean dirty = true;
    private DynamicTexture cachedTexture;
    private boolean textureDirty = true;

    public CrosshairModule() {
        super("crosshair", "Crosshair", "Presets geométricos propios y editor de píxeles. Color RGBA/rainbow, escala, borde y vista previa.", ModuleCategory.VISUAL, false);
    }

    /**
     * Every setting change marks the masks stale, not only the ones that affect the shape. The
     * rebuild waits until the next render or the next time the painter opens.
     */
    @Override protected void onConfigurationValueChanged(Value value) { dirty = true; }
    /**
     * Besides unregistering through the superclass, drops the cached texture and flags it stale,
     * so the next enable creates and fills a new one.
     */
    @Override protected void onDisable() { super.onDisable(); if (cachedTexture != null) { cachedTexture.func_147631_c(); cachedTexture = null; } textureDirty = true; }

    @Override
    public void configureMenu(MenuPage page) {
        // The raw cell string is hidden from the page; it is edited only through the painter's
        // Save.
        page.options.remove(page.option("crosshair-pixels"));
        page.add(action("paint-crosshair", "Paint / edit crosshair", "Izquierdo pinta, derecho borra. Save aplica y vuelve al panel.", () -> {
            // Rebuilds the mask first, because the painter starts from a copy of it.
            ensure();
            Minecraft mc = Minecraft.func_71410_x();
            // mc.field_71462_r is kept as the screen that Save, Cancel and Escape return to.
            mc.func_147108_a(new Painter(mc.field_71462_r, this));
        }));
    }

    /**
     * Tests each cell against the selected shape, using dx and dy measured from the center cell. A
     * band of thickness t covers -t/2 <= d < -t/2 + t: t = 1 gives only 0, t = 2 gives -1..0, and
     * t = 3 gives -1..1. With the defaults (gap 3, length 4, thickness 1), the cross lights row 0
     * and column 0 at distances 4 to 7 from the center.
     */
    private void ensure() {
        if (!dirty) return;
        dirty = false;
        Arrays.fill(mask, false);
        int center = 10;
        int g = (int) gap.get(), l = (int) length.get(), t = (int) thickness.get();
        String p = preset.get();
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                int dx = x - center, dy = y - center, ax = Math.abs(dx), ay = Math.abs(dy);
                boolean on;
                // CUSTOM leaves cells past the string's end off. CIRCLE keeps a ring whose
                // distance lies in [max(0, l - t), l]. X keeps diagonal bands within t of |dx| =
                // |dy|. SQUARE keeps cells where max(|dx|, |dy|) is in (l - t, l]. The cross and X
                // arms span (g, g + l] from the center. T keeps only the lower vertical arm (dy >
                // 0).
                if (p.equals("CUSTOM")) { int i = y * SIZE + x; on = i < pixels.get().length() && pixels.get().charAt(i) == '1'; }
                else if (p.equals("DOT")) on = dx >= -t / 2 && dx < -t / 2 + t && dy >= -t / 2 && dy < -t / 2 + t;
                else if (p.equals("CIRCLE")) { double r = Math.sqrt(dx * dx + dy * dy); on = r >= Math.max(0, l - t) && r <= l; }
                else if (p.equals("X")) on = Math.abs(ax - ay) < t && Math.max(ax, ay) > g && Math.max(ax, ay) <= g + l;
                else if (p.equals("SQUARE")) on = Math.max(ax, ay) <= l && Math.max(ax, ay) > l - t;
                else on = (dy >= -t / 2 && dy < -t / 2 + t && ax > g && ax <= g + l) || (dx >= -t / 2 && dx < -t / 2 + t && ay > g && ay <= g + l && (!p.equals("T") || dy > 0));
                // The center dot is the same centered t×t block as the DOT preset. It is added on
                // top of every preset except CUSTOM.
                if (dot.get() && dx >= -t / 2 && dx < -t / 2 + t && dy >= -t / 2 && dy < -t / 2 + t && !p.equals("CUSTOM")) on = true;
                mask[y * SIZE + x] = on;
            }
        }
        // Mask cell (x, y) is border cell (x + 1, y + 1), so the 3×3 block from (x, y) to (x + 2,
        // y + 2) covers that cell and its eight neighbours. The padding keeps every index inside
        // the 23×23 grid.
        Arrays.fill(border, false);
        for (int y = 0; y < SIZE; y++) for (int x = 0; x < SIZE; x++) if (mask[y * SIZE + x]) for (int yy = y; yy <= y + 2; yy++) for (int xx = x; xx <= x + 2; xx++) border[yy * (SIZE + 2) + xx] = true;
        textureDirty = true;
    }

    /**
     * Cancels the game's crosshair only when it is about to draw its own. Each early return leaves
     * the game's crosshair in place.
     */
    @SubscribeEvent public void render(RenderGameOverlayEvent.Pre event) {
        if (event.type != RenderGameOverlayEvent.ElementType.CROSSHAIRS) return;
        Minecraft mc = Minecraft.func_71410_x();
        // Returns without cancelling when there is no player, when either of the next two flags is
        // set, or when 'Show in third person' is off and field_74320_O is not 0.
        if (mc.field_71439_g == null || mc.field_71439_g.func_175149_v() || mc.field_71474_y.field_74330_P || (!f5.get() && mc.field_71474_y.field_74320_O != 0)) return;
        event.setCanceled(true);
        ensure();
        float s = (float) scale.get();
        // With the moving option on and either of these two player fields non-zero, the whole
        // shape is drawn 20% larger; for example, scale 1.5 becomes 1.8.
        if (dynamic.get() && (mc.field_71439_g.field_70701_bs != 0 || mc.field_71439_g.field_70702_br != 0)) s *= 1.2F;
        drawCached(event.resolution.func_78326_a() / 2f, event.resolution.func_78328_b() / 2f, s, color.get(), edge.get(), outline.get());
    }

    /**
     * Draws from a cached 64×32 texture laid out by CrosshairRaster, with the border in texel
     * columns 0-22 and the shape in columns 32-52. The texture is created on first use or after
     * onDisable, and it is refilled only when textureDirty is set.
     */
    private void drawCached(float x, float y, float size, int color, int edge, boolean outline) {
        if (cachedTexture == null) { cachedTexture = new DynamicTexture(CrosshairRaster.WIDTH, CrosshairRaster.HEIGHT); textureDirty = true; }
        if (textureDirty) { CrosshairRaster.fill(cachedTexture.func_110565_c(), mask, border); cachedTexture.func_110564_a(); textureDirty = false; }
        // Blend factors 770, 771, 1, 0 are GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA, GL_ONE and
        // GL_ZERO, so the colour's alpha sets the transparency.
        GlStateManager.func_179098_w(); GlStateManager.func_179147_l(); GlStateManager.func_179120_a(770, 771, 1, 0); GlStateManager.func_179144_i(cachedTexture.func_110552_b()); GlStateManager.func_179131_c(1,1,1,1);
        // Mode 7 is GL_QUADS; textureQuad emits the four vertices of each quad.
        WorldRenderer b = Tessellator.func_178181_a().func_178180_c(); b.func_181668_a(7, DefaultVertexFormats.field_181709_i);
        // The 23-cell border sits one cell up and to the left of the 21-cell shape so the two
        // grids line up. Its UV limits, 23/64 = 0.359375 and 23/32 = 0.71875, select exactly that
        // region. It is drawn first so the shape covers it.
        if (outline) textureQuad(b, x - 11f * size, y - 11f * size, 23f * size, 0.0, 0.359375, 0.71875, edge);
        // U from 32/64 = 0.5 to 53/64 = 0.828125 and V from 0 to 21/32 = 0.65625 select the shape
        // region. The texels are white, so the vertex colour gives the final colour.
        textureQuad(b, x - 10f * size, y - 10f * size, 21f * size, 0.5, 0.828125, 0.65625, color);
        Tessellator.func_178181_a().func_78381_a(); GlStateManager.func_179131_c(1,1,1,1);
    }

    /**
     * Emits one textured quad of side s with its top-left corner at (x, y), in the order
     * bottom-left, bottom-right, top-right, top-left. Colour c is ARGB, and the unsigned shift
     * keeps alpha in 0..255, so 0xFF000000 gives r = g = b = 0 and a = 255.
     */
    private static void textureQuad(WorldRenderer b, float x, float y, float s, double u0, double u1, double v1, int c) {
        int r = c >> 16 & 255, g = c >> 8 & 255, bl = c & 255, a = c >>> 24;
        b.func_181662_b(x, y + s, 0).func_181673_a(u0, v1).func_181669_b(r,g,bl,a).func_181675_d();
        b.func_181662_b(x + s, y + s, 0).func_181673_a(u1, v1).func_181669_b(r,g,bl,a).func_181675_d();
        b.func_181662_b(x + s, y, 0).func_181673_a(u1, 0).func_181669_b(r,g,bl,a).func_181675_d();
        b.func_181662_b(x, y, 0).func_181673_a(u0, 0).func_181669_b(r,g,bl,a).func_181675_d();
    }

    /**
     * Draws one coloured quad of side s per set cell, with no texture coordinates; the painter
     * uses it for its preview. Border cell i sits at column i % 23 - 11 and mask cell i at i % 21
     * - 10, matching the offsets in drawCached. A null border or a false outline skips the border.
     */
    static void draw(boolean[] mask, boolean[] border, float x, float y, float s, int color, int edge, boolean outline) {
        GlStateManager.func_179147_l(); GlStateManager.func_179120_a(770, 771, 1, 0); GlStateManager.func_179090_x();
        WorldRenderer b = Tessellator.func_178181_a().func_178180_c(); b.func_181668_a(7, DefaultVertexFormats.field_181706_f);
        if (outline && border != null) for (int i = 0; i < border.length; i++) if (border[i]) quad(b, x + (i % (SIZE + 2) - 10 - 1) * s, y + (i / (SIZE + 2) - 10 - 1) * s, s, edge);
        for (int i = 0; i < mask.length; i++) if (mask[i]) quad(b, x + (i % SIZE - 10) * s, y + (i / SIZE - 10) * s, s, color);
        Tessellator.func_178181_a().func_78381_a(); GlStateManager.func_179098_w(); GlStateManager.func_179131_c(1,1,1,1);
    }

    /**
     * Same corner order and ARGB unpacking as textureQuad, without texture coordinates.
     */
    static void quad(WorldRenderer b, float x, float y, float s, int c) { int r = c >> 16 & 255, g = c >> 8 & 255, bl = c & 255, a = c >>> 24; b.func_181662_b(x, y + s, 0).func_181669_b(r,g,bl,a).func_181675_d(); b.func_181662_b(x + s, y + s, 0).func_181669_b(r,g,bl,a).func_181675_d(); b.func_181662_b(x + s, y, 0).func_181669_b(r,g,bl,a).func_181675_d(); b.func_181662_b(x, y, 0).func_181669_b(r,g,bl,a).func_181675_d(); }

    /**
     * Editor screen that works on a copy of the module's mask, so Cancel or Escape leaves the
     * module unchanged; only Save writes back.
     */
    private static final class Painter extends GuiScreen {
        /**
         * lastX and lastY hold the last painted cell of the current stroke, or -1 when no stroke
         * is running.
         */
        final GuiScreen parent; final CrosshairModule owner; final boolean[] work; boolean[] undo; int left, top, cell; int lastX = -1, lastY = -1;
        Painter(GuiScreen parent, CrosshairModule owner) { this.parent = parent; this.owner = owner; this.work = owner.mask.clone(); }
        /**
         * Cell size is (height - 100) / 21 clamped to 4..12 pixels: a height of 480 gives 18,
         * capped at 12, and a height of 240 gives 6. The grid is centered horizontally, 40 pixels
         * from the top, with the four buttons in a row below it.
         */
        @Override public void func_73866_w_() { cell = Math.max(4, Math.min(12, (this.field_146295_m - 100) / SIZE)); left = (this.field_146294_l - SIZE * cell) / 2; top = 40; this.field_146292_n.clear(); this.field_146292_n.add(new GuiButton(1, this.field_146294_l / 2 - 154, this.field_146295_m - 28, 72, 20, "Save")); this.field_146292_n.add(new GuiButton(2, this.field_146294_l / 2 - 78, this.field_146295_m - 28, 72, 20, "Cancel")); this.field_146292_n.add(new GuiButton(3, this.field_146294_l / 2 - 2, this.field_146295_m - 28, 72, 20, "Clear")); this.field_146292_n.add(new GuiButton(4, this.field_146294_l / 2 + 74, this.field_146295_m - 28, 72, 20, "Undo")); }
        /**
         * Set cells show in the module colour, and empty ones in a checkerboard of two dark
         * shades. Each cell is drawn one pixel short, so the gaps form grid lines. A 1:1 preview
         * of the work copy is drawn near the top-right.
         */
        @Override public void func_73863_a(int mx, int my, float pt) { this.func_146276_q_(); this.func_73732_a(this.field_146289_q, "Paint crosshair — left paint / right erase", this.field_146294_l / 2, 12, 0xFFFFFFFF); for (int y = 0; y < SIZE; y++) for (int x = 0; x < SIZE; x++) func_73734_a(left + x * cell, top + y * cell, left + (x + 1) * cell - 1, top + (y + 1) * cell - 1, work[y * SIZE + x] ? owner.color.get() : ((x + y) % 2 == 0 ? 0xFF293336 : 0xFF192326)); CrosshairModule.draw(work, null, this.field_146294_l - 45, 60, 1, owner.color.get(), 0, false); super.func_73863_a(mx, my, pt); }
        /**
         * The snapshot is taken on a press in the grid, so a whole drag stroke is undone in one
         * step, and a press on Clear or Undo keeps the snapshot that button left.
         */
        @Override protected void func_73864_a(int x, int y, int button) throws IOException { super.func_73864_a(x, y, button); if (button <= 1 && x >= left && y >= top && x < left + SIZE * cell && y < top + SIZE * cell) undo = work.clone(); lastX = -1; lastY = -1; paint(x, y, button); }
        /**
         * Dragging continues the stroke from the last painted cell.
         */
        @Override protected void func_146273_a(int x, int y, int button, long dt) { paint(x, y, button); }
        /**
         * Ending the stroke keeps the next press from joining a line to this one.
         */
        @Override protected void func_146286_b(int x, int y, int button) { lastX = -1; lastY = -1; }
        /**
         * Outside the grid, or with a button other than left (0) or right (1), the stroke breaks,
         * so re-entering does not draw a line from the exit point. Inside, it fills a Bresenham
         * line from the last cell to the current one, so fast drags leave no gaps. From (2, 2) to
         * (5, 3) it sets (2, 2), (3, 2), (4, 3) and (5, 3). Left sets cells, right clears them,
         * and the loop ends with lastX and lastY on the current cell.
         */
        private void paint(int x, int y, int button) { if (x < left || y < top || x >= left + SIZE * cell || y >= top + SIZE * cell || button > 1) { lastX = -1; lastY = -1; return; } int tx = (x - left) / cell, ty = (y - top) / cell; if (lastX < 0) { lastX = tx; lastY = ty; } int dx = Math.abs(tx - lastX), dy = -Math.abs(ty - lastY), sx = lastX < tx ? 1 : -1, sy = lastY < ty ? 1 : -1, err = dx + dy; while (true) { work[lastY * SIZE + lastX] = button == 0; if (lastX == tx && lastY == ty) break; int e2 = 2 * err; if (e2 >= dy) { err += dy; lastX += sx; } if (e2 <= dx) { err += dx; lastY += sy; } } }
        /**
         * Save writes 441 '0'/'1' characters in mask order and switches the preset to CUSTOM so
         * ensure reads them back, then returns. Clear takes a snapshot before wiping, so Undo can
         * restore the cleared shape. Undo swaps the work copy with the snapshot, so a second Undo
         * redoes; before any snapshot exists it does nothing.
         */
        @Override protected void func_146284_a(GuiButton button) { if (button.field_146127_k == 1) { StringBuilder out = new StringBuilder(SIZE * SIZE); for (boolean b : work) out.append(b ? '1' : '0'); owner.pixels.set(out.toString()); owner.preset.set("CUSTOM"); field_146297_k.func_147108_a(parent); } else if (button.field_146127_k == 2) field_146297_k.func_147108_a(parent); else if (button.field_146127_k == 3) { undo = work.clone(); Arrays.fill(work, false); } else if (button.field_146127_k == 4 && undo != null) { boolean[] now = work.clone(); System.arraycopy(undo, 0, work, 0, work.length); undo = now; } }
        /**
         * Escape returns like Cancel, discarding the edits.
         */
        @Override protected void func_73869_a(char c, int k) throws IOException { if (k == Keyboard.KEY_ESCAPE) this.field_146297_k.func_147108_a(parent); else super.func_73869_a(c, k); }
        @Override public boolean func_73868_f() { return false; }
    }
}
