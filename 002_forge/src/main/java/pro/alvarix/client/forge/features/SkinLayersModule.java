/*
 * Builds thickened 3D versions of the outer layers of 64×64 player skins and draws them in place
 * of the flat model parts. On every second call, tick() compiles six OpenGL display lists for at
 * most one player whose skin has no up-to-date mesh, working from the skin's pixels. It stores
 * them in an access-ordered cache of at most 32 meshes, keyed by skin location. render() is called
 * for each model part between enter() and exit(), which set the static player and model it reads,
 * and it draws the matching list. Changes to depth or gap mark every mesh for rebuilding on the
 * next tick, and clear() frees all lists.
 */
package pro.alvarix.client.forge.features;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.LinkedHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.model.ModelPlayer;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.ThreadDownloadImageData;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.texture.ITextureObject;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

import pro.alvarix.client.core.module.ModuleCategory;
import pro.alvarix.client.core.value.BooleanValue;
import pro.alvarix.client.core.value.NumberValue;
import pro.alvarix.client.core.value.Value;

public final class SkinLayersModule extends FeatureModule {

    /**
     * Set by the constructor; the static tick, eligible and render code read settings through it,
     * so they do nothing or report ineligible until a module exists.
     */
    public static SkinLayersModule instance;

    /**
     * Compared squared against squared distance in eligible(), so 8 admits players up to 8 blocks
     * away.
     */
    final NumberValue range = number("skin-distance", "3D render radius (world blocks)", 8.0, 2.0, 24.0, 1.0);
    /**
     * Read by build() when a list is compiled, so a new value only shows after the rebuild that
     * onConfigurationValueChanged() requests.
     */
    final NumberValue depth = number("skin-depth", "Layer thickness (skin pixels)", 0.15, 0.05, 1.0, 0.05);
    /**
     * Passed to build() as inflate, which moves every face of a box outward by this many skin
     * pixels.
     */
    final NumberValue gap = number("skin-gap", "Body clearance (skin pixels)", 0.01, 0.0, 0.25, 0.01);

    final BooleanValue head = bool("skin-head", "Hat", true);
    final BooleanValue body = bool("skin-body", "Jacket", true);
    final BooleanValue arms = bool("skin-arms", "Sleeves", true);
    final BooleanValue legs = bool("skin-legs", "Trousers", true);
    final BooleanValue self = bool("skin-self", "My skin", true);
    final BooleanValue others = bool("skin-others", "Other skins", true);

    /**
     * The true flag makes iteration order follow access, so each get or put moves an entry last,
     * and the first entry is the least recently used one that tick() evicts.
     */
    private static final LinkedHashMap<ResourceLocation, Mesh> cache =
            new LinkedHashMap<ResourceLocation, Mesh>(32, .75F, true);
    /**
     * Render context for the model being drawn, set by enter() and cleared by exit(); render()
     * does nothing while either is null.
     */
    private static AbstractClientPlayer current;
    private static ModelPlayer currentModel;
    /**
     * Cached after the first lookup finds a BufferedImage field; if none is found, the search runs
     * again on every call.
     */
    private static Field imageField;

    private int ticks;
    private boolean rebuild;

    /**
     * base is the first of six consecutive list ids, indexed by render()'s part ids 0 to 5; image
     * and slim record what the lists were built from, so tick() can spot a stale mesh.
     */
    private static final class Mesh {
        final int base;
        final BufferedImage image;
        final boolean slim;

        Mesh(int base, BufferedImage image, boolean slim) {
            this.base = base;
            this.image = image;
            this.slim = slim;
        }
    }

    public SkinLayersModule() {
        super("skin-layers-3d", "3D Skin Layers",
                "Relieve pegado a la piel de skins 64×64. Grosor en píxeles de skin; radio de render en bloques del mundo. " +
                "Mallas en caché, una creación cada dos ticks y retorno a 2D a distancia.",
                ModuleCategory.COSMETIC, false);
        instance = this;
    }

    @Override
    protected void onConfigurationValueChanged(Value value) {
        // Both values are compiled into the display lists, so every mesh must be rebuilt, and that
        // happens at the start of the next tick().
        if (value == depth || value == gap) rebuild = true;
    }

    @Override
    protected void onDisable() {
        super.onDisable();
        clear();
    }

    private static void clear() {
        // Six lists per mesh, matching the glGenLists(6) in tick().
        for (Mesh m : cache.values()) GL11.glDeleteLists(m.base, 6);
        cache.clear();
        current = null;
        currentModel = null;
    }

    public static void tick() {
        SkinLayersModule m = instance;
        if (m == null) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null || !m.enabled()) {
            if (!cache.isEmpty()) clear();
            return;
        }

        if (m.rebuild) { clear(); m.rebuild = false; }
        // Only even counts continue. Wrapping past Integer.MAX_VALUE keeps the alternation,
        // because negative odd values give -1 here, not 0.
        if (++m.ticks % 2 != 0) return;

        for (Object obj : mc.field_71441_e.field_73010_i) {
            if (!(obj instanceof AbstractClientPlayer)) continue;
            AbstractClientPlayer p = (AbstractClientPlayer) obj;
            if (!eligible(p)) continue;

            ResourceLocation skin = p.func_110306_p();
            ITextureObject texture = mc.func_110434_K().func_110581_b(skin);
            // Only this texture type exposes a readable image; others are skipped until a later
            // scan.
            if (!(texture instanceof ThreadDownloadImageData)) continue;

            BufferedImage image = image((ThreadDownloadImageData) texture);
            if (image == null || image.getWidth() != 64 || image.getHeight() != 64) continue;

            boolean slim = p.func_175154_l().equals("slim");
            Mesh existing = cache.get(skin);
            // An identity check on the image, so a texture whose BufferedImage object was replaced
            // gets rebuilt even if its pixels match.
            if (existing != null && existing.image == image && existing.slim == slim) continue;
            if (existing != null) GL11.glDeleteLists(existing.base, 6);

            // glGenLists returns 0 when it cannot allocate; nothing is cached and the next even
            // tick tries again.
            int base = GL11.glGenLists(6);
            if (base == 0) return;
            int arm = slim ? 3 : 4;
            float clearance = (float) m.gap.get();
            // The order of these six builds must match render()'s part ids. Each call gives the
            // region's texture origin (u, v), the box corner and the box size in skin pixels; for
            // the head, the 8×8×8 box starts at (-4, -8, -4).
            build(base, image, 32, 0, -4, -8, -4, 8, 8, 8, clearance);
            build(base + 1, image, 16, 32, -4, 0, -2, 8, 12, 4, clearance);
            // This uses the slim arm's x origin given above.
            build(base + 2, image, 40, 32, slim ? -2 : -3, -2, -2, arm, 12, 4, clearance);
            build(base + 3, image, 48, 48, -1, -2, -2, arm, 12, 4, clearance);
            build(base + 4, image, 0, 32, -2, 0, -2, 4, 12, 4, clearance);
            build(base + 5, image, 0, 48, -2, 0, -2, 4, 12, 4, clearance);
            cache.put(skin, new Mesh(base, image, slim));

            // Evict the least recently used mesh once the cache is full
            if (cache.size() > 32) {
                Iterator<Mesh> it = cache.values().iterator();
                // The first value in access order is the least recently used mesh.
                Mesh old = it.next();
                GL11.glDeleteLists(old.base, 6);
                it.remove();
            }
            // Stops after one new mesh, so the work is spread across ticks.
            return;
        }
    }

    // Reads the downloaded skin image through its private BufferedImage field
    private static BufferedImage image(ThreadDownloadImageData data) {
        try {
            if (imageField == null) {
                for (Field f : ThreadDownloadImageData.class.getDeclaredFields()) {
                    if (f.getType() == BufferedImage.class) {
                        imageField = f;
                        f.setAccessible(true);
                        break;
                    }
                }
            }
            // Also returns null when the field holds no image yet.
            return imageField == null ? null : (BufferedImage) imageField.get(data);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    private static boolean eligible(AbstractClientPlayer p) {
        Minecraft mc = Minecraft.func_71410_x();
        // Requires p.func_82150_aj() to be false and the self or others toggle for this player to
        // be on. Range is compared squared: with range 8, a squared distance of 64 passes and 65
        // fails.
        return instance != null && instance.enabled() && !p.func_82150_aj()
                && (p == mc.field_71439_g ? instance.self.get() : instance.others.get())
                && mc.field_71439_g != null
                && p.func_70068_e(mc.field_71439_g) <= instance.range.get() * instance.range.get();
    }

    public static void enter(Entity entity, ModelPlayer model) {
        // Non-player entities leave current null, so render() returns false for all their parts.
        current = entity instanceof AbstractClientPlayer ? (AbstractClientPlayer) entity : null;
        currentModel = model;
    }

    public static void exit() {
        current = null;
        currentModel = null;
    }

    public static boolean render(ModelRenderer part, float scale) {
        // Returns true only after drawing a cached list; false leaves the part untouched. Parts
        // are skipped when field_78806_j is false or field_78807_k is true.
        if (current == null || currentModel == null || !eligible(current)
                || !part.field_78806_j || part.field_78807_k) return false;

        // Parts are matched by identity against the model's fields, giving the ids used by the
        // build order in tick().
        int id = part == currentModel.field_178720_f ? 0
                : part == currentModel.field_178730_v ? 1
                : part == currentModel.field_178732_b ? 2
                : part == currentModel.field_178734_a ? 3
                : part == currentModel.field_178731_d ? 4
                : part == currentModel.field_178733_c ? 5 : -1;
        // Ids 2 and 3 are arms and 4 and 5 are legs; each group has its own toggle.
        if (id < 0 || !(id == 0 ? instance.head.get() : id == 1 ? instance.body.get()
                : id < 4 ? instance.arms.get() : instance.legs.get())) return false;

        // This get also marks the mesh as recently used, which protects it from eviction.
        Mesh mesh = cache.get(current.func_110306_p());
        if (mesh == null) return false;

        // Push, translate by the part's offsets, apply the part's own transform, then scale,
        // because the lists are in skin-pixel units.
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(part.field_82906_o, part.field_82908_p, part.field_82907_q);
        part.func_78794_c(scale);
        GlStateManager.func_179152_a(scale, scale, scale);
        // Culling is switched off for the draw and switched back on only if it was on before,
        // which keeps the caller's state.
        boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        GlStateManager.func_179129_p();
        GL11.glCallList(mesh.base + id);
        if (cull) GlStateManager.func_179089_o();
        GlStateManager.func_179121_F();
        return true;
    }

    private static void build(int list, BufferedImage image,
                              int u, int v, float x, float y, float z,
                              int w, int h, int d, float inflate) {
        // Compiles one box into the list as per-pixel quads, each vertex carrying position,
        // texture and normal, matching vertex().
        GL11.glNewList(list, GL11.GL_COMPILE);
        WorldRenderer out = Tessellator.func_178181_a().func_178180_c();
        out.func_181668_a(7, DefaultVertexFormats.field_181710_j);
        float thick = (float) instance.depth.get();

        // Pixel axes are stretched by (w + 2·inflate) / w so the pixels cover the inflated box.
        // With w = 8 and inflate = 0.01, each step is 1.0025 and the face spans 8.02 units from x
        // - 0.01.
        face(out, image, u + d, v + d, w, h, x - inflate, y - inflate, z - inflate,
                (w + 2F * inflate) / w, 0, 0, 0, (h + 2F * inflate) / h, 0, 0, 0, -1, thick);
        // The negative axis runs the texture from x + w + inflate back toward x, mirroring the
        // opposite face.
        face(out, image, u + d + w + d, v + d, w, h, x + w + inflate, y - inflate, z + d + inflate,
                -(w + 2F * inflate) / w, 0, 0, 0, (h + 2F * inflate) / h, 0, 0, 0, 1, thick);
        face(out, image, u, v + d, d, h, x - inflate, y - inflate, z + d + inflate,
                0, 0, -(d + 2F * inflate) / d, 0, (h + 2F * inflate) / h, 0, -1, 0, 0, thick);
        face(out, image, u + d + w, v + d, d, h, x + w + inflate, y - inflate, z - inflate,
                0, 0, (d + 2F * inflate) / d, 0, (h + 2F * inflate) / h, 0, 1, 0, 0, thick);
        // The two d-deep faces read texture rows v to v + d, above the side strip that starts at v
        // + d.
        face(out, image, u + d, v, w, d, x - inflate, y - inflate, z + d + inflate,
                (w + 2F * inflate) / w, 0, 0, 0, 0, -(d + 2F * inflate) / d, 0, -1, 0, thick);
        face(out, image, u + d + w, v, w, d, x - inflate, y + h + inflate, z - inflate,
                (w + 2F * inflate) / w, 0, 0, 0, 0, (d + 2F * inflate) / d, 0, 1, 0, thick);

        // The draw flushes the buffered quads into the list being compiled, before glEndList
        // closes it.
        Tessellator.func_178181_a().func_78381_a();
        GL11.glEndList();
    }

    private static void face(WorldRenderer out, BufferedImage img, int u, int v, int w, int h,
                             float ox, float oy, float oz,
                             float ax, float ay, float az, float bx, float by, float bz,
                             float nx, float ny, float nz, float depth) {
        // For each opaque pixel, emits a quad raised by depth along the normal, plus walls joining
        // it back to the surface.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (!opaque(img, u + x, v + y)) continue;
                // Pixel corner = origin + x·a + y·b, so a and b carry both direction and per-pixel
                // size.
                float px = ox + x * ax + y * bx;
                float py = oy + x * ay + y * by;
                float pz = oz + x * az + y * bz;
                // Every vertex of a pixel samples its centre, for example pixel (40, 8) gives
                // (40.5/64, 8.5/64), so each quad shows one flat colour.
                float tu = (u + x + .5F) / 64F;
                float tv = (v + y + .5F) / 64F;

                quad(out, px + nx * depth, py + ny * depth, pz + nz * depth,
                        ax, ay, az, bx, by, bz, tu, tv, nx, ny, nz);
                // Side walls only where the neighbouring pixel is transparent or outside the face
                if (x == 0 || !opaque(img, u + x - 1, v + y))
                    quad(out, px, py, pz, bx, by, bz, nx * depth, ny * depth, nz * depth, tu, tv, -ax, -ay, -az);
                if (x == w - 1 || !opaque(img, u + x + 1, v + y))
                    quad(out, px + ax, py + ay, pz + az, bx, by, bz, nx * depth, ny * depth, nz * depth, tu, tv, ax, ay, az);
                if (y == 0 || !opaque(img, u + x, v + y - 1))
                    quad(out, px, py, pz, ax, ay, az, nx * depth, ny * depth, nz * depth, tu, tv, -bx, -by, -bz);
                if (y == h - 1 || !opaque(img, u + x, v + y + 1))
                    quad(out, px + bx, py + by, pz + bz, ax, ay, az, nx * depth, ny * depth, nz * depth, tu, tv, bx, by, bz);
            }
        }
    }

    private static boolean opaque(BufferedImage img, int x, int y) {
        // Alpha is the top byte of the ARGB value: 17 counts as opaque and 16 does not.
        // Coordinates outside the 64×64 image count as transparent.
        return x >= 0 && y >= 0 && x < 64 && y < 64 && (img.getRGB(x, y) >>> 24) > 16;
    }

    private static void quad(WorldRenderer out, float x, float y, float z,
                             float ax, float ay, float az, float bx, float by, float bz,
                             float u, float v, float nx, float ny, float nz) {
        // Corners go in the order x, x+a, x+a+b, x+b, so a quad's winding follows the order of its
        // a and b arguments.
        vertex(out, x, y, z, u, v, nx, ny, nz);
        vertex(out, x + ax, y + ay, z + az, u, v, nx, ny, nz);
        vertex(out, x + ax + bx, y + ay + by, z + az + bz, u, v, nx, ny, nz);
        vertex(out, x + bx, y + by, z + bz, u, v, nx, ny, nz);
    }

    private static void vertex(WorldRenderer out, float x, float y, float z,
                               float u, float v, float nx, float ny, float nz) {
        out.func_181662_b(x, y, z).func_181673_a(u, v).func_181663_c(nx, ny, nz).func_181675_d();
    }
}
