/*
 * Draws the HUD either straight to the game or through an off-screen pixel cache. render records
 * every HUD draw into HudDrawCommands, asks HudCachePolicy what to do, and then replays the
 * commands directly, rebuilds the cache, or blends cached tiles back onto the screen. rebuild
 * replays the commands into the Framebuffer and marks each 32-unit tile they touch, and composite
 * then draws only the marked tiles. The buffer, tile grid, font revision and GUI scale persist
 * across frames so that later frames can reuse pixels and detect when storage is stale.
 */
package pro.alvarix.client.forge;

import java.lang.reflect.Field;
import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.shader.Framebuffer;

import pro.alvarix.client.integration.AlvarixHooks;

/** Exact, dirty-tile pixel cache for HUDs whose entire draw stream was captured. */
final class ForgeHudCache {
    /**
     * Boolean.parseBoolean makes any value other than a case-insensitive "true" disable the cache;
     * it is on when the property is unset.
     */
    private static final boolean ENABLED = Boolean.parseBoolean(System.getProperty("alvarix.hud.pixelCache", "true"));
    private final HudDrawCommands commands = new HudDrawCommands();
    private final HudCachePolicy policy = new HudCachePolicy();
    private static final boolean MEASURE = Boolean.getBoolean("alvarix.measurement");
    /**
     * Incremented only when MEASURE is set.
     */
    private static long measuredCachedFrames, measuredRebuilds;
    private static boolean measurementBypass;
    private Framebuffer buffer;
    /**
     * One flag per 32-by-32 tile in scaled GUI units, indexed row * columns + col; its length
     * always equals columns * rows after a rebuild.
     */
    private boolean[] tiles = new boolean[0];
    private int columns, rows;
    /**
     * Starts at -1 so the first comparison with the sink's font revision counts as changed.
     */
    private long fontRevision = -1; private int guiScale; private boolean announced;
    /**
     * Filled by a single reflective lookup in usable; a field stays null when its class or field
     * is absent.
     */
    private Field patcherCaching, shaderPack; private boolean inspected;

    /**
     * The commit call is made on every path once recording has begun. Every fallback also calls
     * policy.reset, so the policy never carries state across a frame that bypassed the cache.
     */
    void render(ForgeHudSink sink, ForgeGameAccess game, ScaledResolution resolution, float partialTicks) {
        Minecraft mc = Minecraft.func_71410_x();
        if (!usable(mc)) {
            policy.reset();
            // With no world loaded, the buffer goes through func_147608_a and is dropped, so the
            // next rebuild allocates a new one.
            if (mc.field_71441_e == null && buffer != null) { buffer.func_147608_a(); buffer = null; }
            AlvarixHooks.onHudRender(sink, game, resolution.func_78326_a(), resolution.func_78328_b(), partialTicks);
            return;
        }
        commands.begin(sink);
        AlvarixHooks.onHudRender(commands, game, resolution.func_78326_a(), resolution.func_78328_b(), partialTicks);
        // An overflowed recording is neither cached nor replayed here; only the policy is reset
        // before committing.
        if (commands.overflowed()) { policy.reset(); commands.commit(); return; }
        if (!commands.cacheable() || commands.count() == 0) { policy.reset(); commands.replay(sink); commands.commit(); return; }
        long revision = sink.alvarix$fontRevision(); boolean changed = !commands.unchanged();
        // The storage is stale when the font revision or GUI scale differs from the last rebuild,
        // when there is no buffer, or when the buffer size no longer matches mc.field_71443_c by
        // mc.field_71440_d.
        boolean storageChanged = revision != fontRevision || guiScale != resolution.func_78325_e() || buffer == null
                || buffer.field_147621_c != mc.field_71443_c || buffer.field_147618_d != mc.field_71440_d;
        int action = policy.frame(changed, storageChanged);
        if (action == HudCachePolicy.REBUILD) {
            rebuild(mc, sink, resolution); fontRevision = revision; guiScale = resolution.func_78325_e();
            if (MEASURE) measuredRebuilds++;
            if (!announced) { announced = true; System.out.println("[Alvarix] Exact HUD pixel cache active; live input and same-frame invalidation"); }
        }
        // Any action other than DIRECT, including REBUILD, shows the frame from the cache. DIRECT
        // replays the recorded commands to the real sink.
        if (action != HudCachePolicy.DIRECT) { composite(resolution); if (MEASURE) measuredCachedFrames++; }
        else commands.replay(sink);
        commands.commit();
    }

    /**
     * The cache is refused when a screen is open, when field_74337_g is set, or when
     * OpenGlHelper.func_148822_b is false. It is also refused when either external config field
     * reads true, and when such a field cannot be read.
     */
    private boolean usable(Minecraft mc) {
        if (!ENABLED || (MEASURE && measurementBypass) || mc.field_71441_e == null || mc.field_71462_r != null || mc.field_71474_y.field_74337_g
                || !OpenGlHelper.func_148822_b()) return false;
        // The class lookups run at most once; later frames only read the cached Field objects.
        if (!inspected) {
            inspected = true;
            try { patcherCaching = Class.forName("club.sk1er.patcher.config.PatcherConfig").getField("hudCaching"); }
            catch (ReflectiveOperationException ignored) { }
            try { shaderPack = Class.forName("net.optifine.shaders.Shaders").getField("shaderPackLoaded"); }
            catch (ReflectiveOperationException ignored) { }
        }
        try { return (patcherCaching == null || !patcherCaching.getBoolean(null)) && (shaderPack == null || !shaderPack.getBoolean(null)); }
        catch (IllegalAccessException ignored) { return false; }
    }

    /**
     * A new buffer is created only when there is none or when its size differs from the display
     * fields, and it starts with all-zero colour.
     */
    private void rebuild(Minecraft mc, ForgeHudSink sink, ScaledResolution resolution) {
        if (buffer == null || buffer.field_147621_c != mc.field_71443_c || buffer.field_147618_d != mc.field_71440_d) {
            if (buffer != null) buffer.func_147608_a();
            buffer = new Framebuffer(mc.field_71443_c, mc.field_71440_d, false);
            buffer.func_147604_a(0f, 0f, 0f, 0f);
        }
        buffer.func_147614_f(); buffer.func_147610_a(false); GlStateManager.func_179097_i(); GlStateManager.func_179132_a(false);
        // cacheTarget switches the sink's text and rect calls to the premultiplying blend while
        // replaying into the buffer.
        sink.cacheTarget = true;
        // The finally block restores cacheTarget, re-targets mc.func_147110_a() with the same
        // func_147610_a(false) call and re-enables the depth mask, even if the replay throws.
        try { commands.replay(sink); } finally { sink.cacheTarget = false; mc.func_147110_a().func_147610_a(false); GlStateManager.func_179132_a(true); }
        // Rounds up to whole tiles. For a scaled size of 427 by 240, (427+31)/32 gives 14 columns
        // and (240+31)/32 gives 8 rows.
        columns = (resolution.func_78326_a() + 31) / 32; rows = (resolution.func_78328_b() + 31) / 32;
        if (tiles.length != columns * rows) tiles = new boolean[columns * rows]; else Arrays.fill(tiles, false);
        float scale = 1f, x = 0f, y = 0f;
        // Tracks the transform while walking the commands. Op 3 sets scale and offset, op 4 resets
        // them, op 1 with a label is measured as text padded by 8 units on each side, and op 2 is
        // a four-coordinate rectangle.
        for (int i = 0; i < commands.count(); i++) {
            int op = commands.value(i, 0);
            if (op == 3) { scale = Float.intBitsToFloat(commands.value(i, 1)); x = commands.value(i, 2); y = commands.value(i, 3); }
            else if (op == 4) { scale = 1f; x = y = 0f; }
            else if (op == 1 && commands.label(i) != null) { float l = x + commands.value(i, 1) * scale, t = y + commands.value(i, 2) * scale; mark(l - 8f * scale, t - 8f * scale, l + (sink.alvarix$textWidth(commands.label(i)) + 8) * scale, t + (sink.alvarix$fontHeight() + 8) * scale); }
            else if (op == 2) mark(x + commands.value(i, 1) * scale, y + commands.value(i, 2) * scale, x + commands.value(i, 3) * scale, y + commands.value(i, 4) * scale);
        }
    }

    /**
     * Marks every tile the rectangle overlaps, in either corner order and clamped to the grid, so
     * off-grid areas mark nothing. For example, text at 20,10 with scale 1, width 30 and height 9
     * spans 12,2 to 58,27, which covers columns 0 to 1 of row 0.
     */
    private void mark(float l, float t, float r, float b) {
        int left = Math.max(0, (int) Math.floor(Math.min(l, r) / 32f)), right = Math.min(columns - 1, (int) Math.floor(Math.max(l, r) / 32f));
        int top = Math.max(0, (int) Math.floor(Math.min(t, b) / 32f)), bottom = Math.min(rows - 1, (int) Math.floor(Math.max(t, b) / 32f));
        for (int row = top; row <= bottom; row++) for (int col = left; col <= right; col++) tiles[row * columns + col] = true;
    }

    private void composite(ScaledResolution resolution) {
        GlStateManager.func_179098_w(); GlStateManager.func_179140_f(); GlStateManager.func_179097_i(); GlStateManager.func_179132_a(false);
        // The colour blend uses GL_ONE with GL_ONE_MINUS_SRC_ALPHA because the cached pixels are
        // premultiplied.
        GlStateManager.func_179147_l(); GlStateManager.func_179118_c(); GlStateManager.func_179120_a(1, 771, 1, 0); GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
        buffer.func_147612_c();
        Tessellator tessellator = Tessellator.func_178181_a(); WorldRenderer mesh = tessellator.func_178180_c();
        mesh.func_181668_a(7, DefaultVertexFormats.field_181707_g);
        double width = resolution.func_78327_c(), height = resolution.func_78324_d();
        for (int row = 0; row < rows; row++) for (int col = 0; col < columns; col++) if (tiles[row * columns + col]) {
            // Edge tiles are clamped to the scaled width and height so the last partial column or
            // row does not overhang.
            double l = col * 32D, t = row * 32D, r = Math.min(width, l + 32D), b = Math.min(height, t + 32D);
            // The texture v coordinate is flipped as 1 - y/height because the framebuffer
            // texture's origin is at the bottom.
            mesh.func_181662_b(l, b, 0D).func_181673_a(l / width, 1D - b / height).func_181675_d();
            mesh.func_181662_b(r, b, 0D).func_181673_a(r / width, 1D - b / height).func_181675_d();
            mesh.func_181662_b(r, t, 0D).func_181673_a(r / width, 1D - t / height).func_181675_d();
            mesh.func_181662_b(l, t, 0D).func_181673_a(l / width, 1D - t / height).func_181675_d();
        }
        tessellator.func_78381_a(); buffer.func_147606_d();
        // Restores the SRC_ALPHA / ONE_MINUS_SRC_ALPHA blend, alpha test, depth mask and the other
        // flags that were changed above.
        GlStateManager.func_179120_a(770, 771, 1, 0); GlStateManager.func_179084_k(); GlStateManager.func_179141_d(); GlStateManager.func_179132_a(true); GlStateManager.func_179126_j();
    }

}
