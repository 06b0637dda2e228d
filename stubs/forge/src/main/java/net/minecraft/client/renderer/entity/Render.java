// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.entity.Render, written from 002_forge's callers.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.Entity;

public abstract class Render<T extends Entity> {
    protected final RenderManager renderManager;

    protected Render(RenderManager manager) { renderManager = manager; }

    public void func_76986_a(T entity, double x, double y, double z, float yaw, float partialTicks) {
        if (func_177070_b(entity)) func_177067_a(entity, x, y, z);
    }

    /**
     * Minecraft also requires the entity's always-render-name flag here.
     */
    protected boolean func_177070_b(T entity) { return entity.func_145818_k_(); }

    protected void func_177067_a(T entity, double x, double y, double z) {
        // The plain name is used; Minecraft passes the formatted display name.
        func_147906_a(entity, entity.func_70005_c_(), x, y, z, 64);
    }

    /** The name above the entity, on a dark background, facing the viewer, seen through what stands in front. */
    protected void func_147906_a(T entity, String text, double x, double y, double z, int maxDistance) {
        if (entity.func_70068_e(renderManager.field_78734_h) > maxDistance * maxDistance) return;
        FontRenderer font = Minecraft.func_71410_x().field_71466_p;
        GlStateManager.func_179094_E();
        GlStateManager.func_179137_b(x, y + entity.field_70131_O + 0.5D, z);
        GlStateManager.func_179114_b(-renderManager.field_78735_i, 0, 1, 0);
        GlStateManager.func_179114_b(renderManager.field_78732_j, 1, 0, 0);
        // Minecraft scales labels by about 0.0267 rather than 0.025.
        GlStateManager.func_179152_a(-0.025F, -0.025F, 0.025F);
        GlStateManager.func_179097_i();
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(770, 771, 1, 0);
        int half = font.func_78256_a(text) / 2;
        WorldRenderer renderer = Tessellator.func_178181_a().func_178180_c();
        GlStateManager.func_179090_x();
        renderer.func_181668_a(7, DefaultVertexFormats.field_181706_f);
        renderer.func_181662_b(-half - 1, -1, 0).func_181666_a(0, 0, 0, 0.25F).func_181675_d();
        renderer.func_181662_b(-half - 1, 8, 0).func_181666_a(0, 0, 0, 0.25F).func_181675_d();
        renderer.func_181662_b(half + 1, 8, 0).func_181666_a(0, 0, 0, 0.25F).func_181675_d();
        renderer.func_181662_b(half + 1, -1, 0).func_181666_a(0, 0, 0, 0.25F).func_181675_d();
        Tessellator.func_178181_a().func_78381_a();
        GlStateManager.func_179098_w();
        // Drawn once with depth testing off; Minecraft draws it faint through blocks, then opaque
        // with depth on.
        font.func_78276_b(text, -half, 0, 0xFFFFFFFF);
        GlStateManager.func_179084_k();
        GlStateManager.func_179126_j();
        GlStateManager.func_179121_F();
    }

    /** A dark square on the ground under the entity, as wide as it, while the options show shadows. */
    protected void func_76975_c(Entity entity, double x, double y, double z, float shadowAlpha, float partialTicks) {
        if (!Minecraft.func_71410_x().field_71474_y.field_181151_V) return;
        // Minecraft instead casts a textured shadow onto the blocks below, sized by the renderer's
        // shadow size.
        double half = entity.field_70130_N * 0.7D;
        WorldRenderer renderer = Tessellator.func_178181_a().func_178180_c();
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(770, 771, 1, 0);
        GlStateManager.func_179132_a(false);
        renderer.func_181668_a(7, DefaultVertexFormats.field_181706_f);
        renderer.func_181662_b(x - half, y + 0.01D, z - half).func_181666_a(0.0F, 0.0F, 0.0F, shadowAlpha * 0.5F).func_181675_d();
        renderer.func_181662_b(x - half, y + 0.01D, z + half).func_181666_a(0.0F, 0.0F, 0.0F, shadowAlpha * 0.5F).func_181675_d();
        renderer.func_181662_b(x + half, y + 0.01D, z + half).func_181666_a(0.0F, 0.0F, 0.0F, shadowAlpha * 0.5F).func_181675_d();
        renderer.func_181662_b(x + half, y + 0.01D, z - half).func_181666_a(0.0F, 0.0F, 0.0F, shadowAlpha * 0.5F).func_181675_d();
        Tessellator.func_178181_a().func_78381_a();
        GlStateManager.func_179132_a(true);
        GlStateManager.func_179084_k();
    }
}
