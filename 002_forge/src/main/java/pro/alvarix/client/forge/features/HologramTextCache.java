/*
 * Draws text labels for EntityArmorStand entities from a 2048-pixel offscreen texture instead of
 * drawing the glyphs on each call. draw returns −1 whenever the caller must render the label
 * itself, and 0 after compositing a cached copy. Each entity holds one of 64 slots in an identity
 * map, stamped with the tick it was last seen so the oldest can be evicted. rebuild redraws a slot
 * only when its text or RGB changes, then composite draws a textured quad from it. tick must run
 * regularly: it advances the stamp and drops everything when the world changes or configure turns
 * caching off.
 */
package pro.alvarix.client.forge.features;

import java.lang.reflect.Field;
import java.nio.FloatBuffer;
import java.util.IdentityHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.shader.Framebuffer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityArmorStand;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

import pro.alvarix.client.forge.ForgeHudSink;

/** Bounded cache for invisible ArmorStand nametags. Shader packs are delegated back to vanilla. */
public final class HologramTextCache {
    /**
     * The atlas holds 2 columns by 32 rows of 1024x64 slots, 64 in all, matching CAPACITY. Text is
     * drawn at SCALE 2, so each slot fits 512 by 32 font units, PAD included.
     */
    private static final int SIZE = 2048, SLOT_WIDTH = 1024, SLOT_HEIGHT = 64, CAPACITY = 64, PAD = 8, SCALE = 2;
    private static final IdentityHashMap<Entity, Entry> entries = new IdentityHashMap<Entity, Entry>();
    private static final FloatBuffer colorBuffer = BufferUtils.createFloatBuffer(16);
    private static final FloatBuffer clearBuffer = BufferUtils.createFloatBuffer(16);
    private static Framebuffer atlas;
    private static Object world;
    private static FontRenderer cachedFont;
    private static long revision = -1L;
    /**
     * unicode and bidi keep the font flags seen at the last reset. inspected makes the shader
     * lookup run once. failed stops caching after an error until tick resets it.
     */
    private static boolean unicode, bidi, enabled, inspected, failed;
    private static Field shaderPack;
    private static int tick;
    /**
     * Read from the alvarix.measurement system property. It enables the counters and stack traces
     * on failure.
     */
    private static final boolean MEASURE = Boolean.getBoolean("alvarix.measurement");
    private static long cacheBuilds, cacheDraws;

    private HologramTextCache() {}

    private static final class Entry {
        /**
         * The slot stays fixed for the life of the Entry, while owner changes when the entry is
         * evicted and reused.
         */
        final int slot;
        final HologramLabelState state = new HologramLabelState();
        Entity owner;
        int width, lastSeen;
        Entry(Entity owner, int slot) { this.owner = owner; this.slot = slot; }
    }

    public static void configure(boolean active) { enabled = active; }

    /**
     * A world change or a disabled cache frees the atlas and all entries, and clears failed so the
     * next world tries caching again.
     */
    public static void tick() {
        tick++;
        Object next = Minecraft.func_71410_x().field_71441_e;
        if (next != world || !enabled) {
            clear();
            world = next;
            failed = false;
        }
    }

    private static void clear() {
        entries.clear();
        cachedFont = null;
        revision = -1L;
        if (atlas != null) {
            atlas.func_147608_a();
            atlas = null;
        }
    }

    public static int draw(FontRenderer font, String raw, int x, int y, int color, Entity entity) {
        if (!enabled || failed || !(entity instanceof EntityArmorStand) || !entity.func_82150_aj()
                || !entity.func_145818_k_() || !OpenGlHelper.func_148822_b()) return -1;
        // The reflective lookup runs once. If the class or field is missing, shaderPack stays null
        // and only the other checks apply. If the field reads true or cannot be read, the caller
        // draws the label.
        if (!inspected) {
            inspected = true;
            try { shaderPack = Class.forName("net.optifine.shaders.Shaders").getField("shaderPackLoaded"); }
            catch (ReflectiveOperationException ignored) {}
        }
        try {
            if (shaderPack != null && shaderPack.getBoolean(null)) return -1;
        } catch (IllegalAccessException blocked) { return -1; }

        // The processed text is the cache key, but the width and the glyphs below come from raw.
        String text = PlayerVisualModules.text(raw);
        if (!HologramLabelState.cacheable(text)) return -1;
        long generation = ForgeHudSink.resourceRevision();
        // Stored pixels belong to one world, font, resource revision and pair of font flags. Any
        // change drops every entry and the atlas.
        if (world != entity.field_70170_p || font != cachedFont || generation != revision
                || unicode != font.func_82883_a() || bidi != font.func_78260_a()) {
            clear();
            world = entity.field_70170_p;
            cachedFont = font;
            revision = generation;
            unicode = font.func_82883_a();
            bidi = font.func_78260_a();
        }

        Entry entry = entries.get(entity);
        if (entry == null) {
            // The current map size is always an unused slot, because entries only leave through
            // clear, which empties the map, or through eviction, which reuses the evicted slot.
            // Once all 64 are taken, the entry with the smallest lastSeen is given to this entity
            // and marked invalid so it gets redrawn.
            if (entries.size() < CAPACITY) entry = new Entry(entity, entries.size());
            else {
                for (Entry candidate : entries.values()) {
                    if (entry == null || candidate.lastSeen < entry.lastSeen) entry = candidate;
                }
                entries.remove(entry.owner);
                entry.owner = entity;
                entry.state.valid = false;
            }
            entries.put(entity, entry);
        }
        entry.lastSeen = tick;

        // Only a change of text or RGB redraws the slot; an alpha-only change reuses it, because
        // composite applies the alpha.
        if (!entry.state.matches(text, color)) {
            entry.state.valid = false;
            int width = font.func_78256_a(raw);
            // Labels that do not fit fall back to the caller: width + 16 must be at most 512, and
            // font.field_78288_b + 16 at most 32. valid is already false, so a later call tries
            // again.
            if (width <= 0 || width + PAD * 2 > SLOT_WIDTH / SCALE || font.field_78288_b + PAD * 2 > SLOT_HEIGHT / SCALE) return -1;
            entry.width = width;
            try {
                rebuild(entry, font, raw, color);
                entry.state.commit(text, color);
            } catch (RuntimeException failure) {
                failed = true;
                System.err.println("[Alvarix] Hologram text cache disabled: " + failure.getClass().getSimpleName());
                if (MEASURE) failure.printStackTrace();
                return -1;
            }
        }
        composite(entry, x, y, color);
        if (MEASURE) cacheDraws++;
        return 0;
    }

    private static void rebuild(Entry entry, FontRenderer font, String raw, int color) {
        // Records each GL value this method changes, read by numeric code, so the finally block
        // can put every one back.
        int target = GL11.glGetInteger(36006), mode = GL11.glGetInteger(2976), binding = GL11.glGetInteger(32873);
        boolean depth = GL11.glIsEnabled(2929), depthWrite = GL11.glGetBoolean(2930), lighting = GL11.glIsEnabled(2896);
        boolean blend = GL11.glIsEnabled(3042), alpha = GL11.glIsEnabled(3008), texture = GL11.glIsEnabled(3553), cull = GL11.glIsEnabled(2884);
        int srcRgb = GL11.glGetInteger(32969), dstRgb = GL11.glGetInteger(32968), srcAlpha = GL11.glGetInteger(32971), dstAlpha = GL11.glGetInteger(32970);
        colorBuffer.clear();
        clearBuffer.clear();
        GL11.glGetFloat(2816, colorBuffer);
        GL11.glGetFloat(3106, clearBuffer);
        float cr = colorBuffer.get(0), cg = colorBuffer.get(1), cb = colorBuffer.get(2), ca = colorBuffer.get(3);
        float br = clearBuffer.get(0), bg = clearBuffer.get(1), bb = clearBuffer.get(2), ba = clearBuffer.get(3);
        // Slot origin in atlas pixels: slot 5 is column 1, row 2, so sx = 1024 and sy = 128.
        int sx = (entry.slot % 2) * SLOT_WIDTH, sy = (entry.slot / 2) * SLOT_HEIGHT;
        GL11.glPushAttrib(526336);
        GlStateManager.func_179128_n(5889);
        GlStateManager.func_179094_E();
        GlStateManager.func_179096_D();
        GlStateManager.func_179130_a(0, SIZE, SIZE, 0, -1, 1);
        GlStateManager.func_179128_n(5888);
        GlStateManager.func_179094_E();
        GlStateManager.func_179096_D();
        try {
            if (atlas == null) {
                atlas = new Framebuffer(SIZE, SIZE, false);
                atlas.func_147604_a(0f, 0f, 0f, 0f);
            }
            atlas.func_147610_a(true);
            GL11.glEnable(3089);
            // Scissor y counts from the bottom edge, so the row is flipped: slot 5 gives 2048 −
            // 128 − 64 = 1856. The box keeps this slot's clear and drawing off the other 63 slots.
            GL11.glScissor(sx, SIZE - sy - SLOT_HEIGHT, SLOT_WIDTH, SLOT_HEIGHT);
            GlStateManager.func_179082_a(0f, 0f, 0f, 0f);
            GlStateManager.func_179086_m(16384);
            GlStateManager.func_179097_i();
            GlStateManager.func_179132_a(false);
            GlStateManager.func_179140_f();
            GlStateManager.func_179129_p();
            GlStateManager.func_179098_w();
            GlStateManager.func_179141_d();
            GlStateManager.func_179147_l();
            GlStateManager.func_179120_a(770, 771, 1, 771);
            GlStateManager.func_179109_b(sx, sy, 0f);
            GlStateManager.func_179152_a(SCALE, SCALE, 1f);
            // Glyphs start PAD units in, which is 16 pixels after SCALE, and are drawn fully
            // opaque; composite applies the caller's alpha later.
            font.func_78276_b(raw, PAD, PAD, 0xFF000000 | (color & 0xFFFFFF));
            if (MEASURE) cacheBuilds++;
        } finally {
            // Runs even when drawing throws, so the caller's GL state is restored before the catch
            // in draw turns caching off.
            OpenGlHelper.func_153171_g(OpenGlHelper.field_153198_e, target);
            GlStateManager.func_179128_n(5888);
            GlStateManager.func_179121_F();
            GlStateManager.func_179128_n(5889);
            GlStateManager.func_179121_F();
            GlStateManager.func_179128_n(mode);
            GL11.glPopAttrib();
            if (depth) GlStateManager.func_179126_j(); else GlStateManager.func_179097_i();
            GlStateManager.func_179132_a(depthWrite);
            if (lighting) GlStateManager.func_179145_e(); else GlStateManager.func_179140_f();
            if (cull) GlStateManager.func_179089_o(); else GlStateManager.func_179129_p();
            if (alpha) GlStateManager.func_179141_d(); else GlStateManager.func_179118_c();
            if (texture) GlStateManager.func_179098_w(); else GlStateManager.func_179090_x();
            if (blend) GlStateManager.func_179147_l(); else GlStateManager.func_179084_k();
            GlStateManager.func_179120_a(srcRgb, dstRgb, srcAlpha, dstAlpha);
            GlStateManager.func_179144_i(binding);
            GlStateManager.func_179082_a(br, bg, bb, ba);
            GlStateManager.func_179131_c(cr, cg, cb, ca);
        }
    }

    private static void composite(Entry entry, int x, int y, int color) {
        // Colours whose top six bits are zero count as opaque: 0x03FFFFFF gives 255, while
        // 0x40FFFFFF gives 64.
        int alpha = (color & 0xFC000000) == 0 ? 255 : color >>> 24;
        int sx = (entry.slot % 2) * SLOT_WIDTH, sy = (entry.slot / 2) * SLOT_HEIGHT;
        // The quad covers the slot in font units: PAD on each side of the text, and 32 units tall
        // (y − 8 to y + 24), matching 64 slot pixels at SCALE 2.
        double left = x - PAD, top = y - PAD, right = x + entry.width + PAD, bottom = y + 8 * 4 - PAD;
        // u1 covers only the used width: for width 40, (40 + 16) × 2 = 112 pixels, so u1 ≈ 0.0547.
        // v is flipped because texture rows count from the bottom, so slot 0 gives v0 = 1 and v1 =
        // 0.96875.
        double u0 = sx / (double) SIZE, u1 = (sx + (entry.width + PAD * 2) * SCALE) / (double) SIZE;
        double v0 = 1.0 - sy / (double) SIZE, v1 = 1.0 - (sy + SLOT_HEIGHT) / (double) SIZE;
        GlStateManager.func_179098_w();
        GlStateManager.func_179141_d();
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(1, 771, 1, 0);
        atlas.func_147612_c();
        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
        Tessellator t = Tessellator.func_178181_a();
        WorldRenderer w = t.func_178180_c();
        w.func_181668_a(7, DefaultVertexFormats.field_181709_i);
        // Every vertex channel is set to alpha, so the colour and the opacity of the texture fade
        // together under the blend factors set above.
        w.func_181662_b(left, bottom, 0.0).func_181673_a(u0, v1).func_181669_b(alpha, alpha, alpha, alpha).func_181675_d();
        w.func_181662_b(right, bottom, 0.0).func_181673_a(u1, v1).func_181669_b(alpha, alpha, alpha, alpha).func_181675_d();
        w.func_181662_b(right, top, 0.0).func_181673_a(u1, v0).func_181669_b(alpha, alpha, alpha, alpha).func_181675_d();
        w.func_181662_b(left, top, 0.0).func_181673_a(u0, v0).func_181669_b(alpha, alpha, alpha, alpha).func_181675_d();
        t.func_78381_a();
        // Leaves this fixed blend function in place, not the one that was active on entry.
        GlStateManager.func_179120_a(770, 771, 1, 0);
    }
}
