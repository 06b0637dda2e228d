// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.particle.EffectRenderer, written from 002_forge's callers.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.Entity;
import net.minecraft.util.EnumParticleTypes;

public class EffectRenderer {
    private final List<EntityFX> particles = new ArrayList<>();

    public List<EntityFX> particles() { return particles; }

    /** A burst of 16 particles of the type around the entity. */
    public void func_178926_a(Entity entity, EnumParticleTypes type) {
        // The 16 particles appear at once here, where Minecraft adds an emitter bound to the
        // entity that gives off a burst on each of several ticks.
        for (int i = 0; i < 16; i++) {
            double x = entity.field_70165_t + (Math.random() - 0.5D) * entity.field_70130_N;
            double y = entity.field_70163_u + Math.random() * entity.field_70131_O;
            double z = entity.field_70161_v + (Math.random() - 0.5D) * entity.field_70130_N;
            func_178927_a(type.func_179348_c(), x, y, z, 0, 0, 0);
        }
    }

    public EntityFX func_178927_a(int particleId, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, int... parameters) {
        // Any id gets a plain EntityFX here, while Minecraft builds the particle through the
        // factory registered for the id and returns null when there is none.
        EntityFX fx = new EntityFX(Minecraft.func_71410_x().field_71441_e, EnumParticleTypes.values()[particleId], x, y, z, xSpeed, ySpeed, zSpeed);
        particles.add(fx);
        return fx;
    }

    /** One tick of every particle; the dead ones go, and beyond 4000 the oldest. */
    public void func_78868_a() {
        for (EntityFX fx : particles) fx.func_70071_h_();
        particles.removeIf(fx -> fx.field_70128_L);
        if (particles.size() > 4000) particles.subList(0, particles.size() - 4000).clear();
    }

    /** Each particle as a small square of its colour and size, facing the viewer, relative to the viewer's place. */
    public void func_78874_a(Entity viewer, float partialTicks) {
        RenderManager manager = Minecraft.func_71410_x().func_175598_ae();
        WorldRenderer renderer = Tessellator.func_178181_a().func_178180_c();
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(770, 771, 1, 0);
        for (EntityFX fx : particles) {
            float half = 0.05F * fx.particleScale;
            GlStateManager.func_179094_E();
            GlStateManager.func_179137_b(fx.field_70142_S + (fx.field_70165_t - fx.field_70142_S) * partialTicks - manager.field_78730_l,
                    fx.field_70137_T + (fx.field_70163_u - fx.field_70137_T) * partialTicks - manager.field_78731_m,
                    fx.field_70136_U + (fx.field_70161_v - fx.field_70136_U) * partialTicks - manager.field_78728_n);
            GlStateManager.func_179114_b(-manager.field_78735_i, 0.0F, 1.0F, 0.0F);
            GlStateManager.func_179114_b(manager.field_78732_j, 1.0F, 0.0F, 0.0F);
            renderer.func_181668_a(7, DefaultVertexFormats.field_181706_f);
            for (float[] corner : new float[][] {{-half, -half}, {half, -half}, {half, half}, {-half, half}})
                renderer.func_181662_b(corner[0], corner[1], 0.0D).func_181666_a(fx.particleRed, fx.particleGreen, fx.particleBlue, fx.particleAlpha).func_181675_d();
            Tessellator.func_178181_a().func_78381_a();
            GlStateManager.func_179121_F();
        }
        GlStateManager.func_179084_k();
    }
}
