// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.EntityRenderer, written from 002_forge's callers.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.MathHelper;
import org.lwjgl.opengl.GL11;

public class EntityRenderer {
    private final Minecraft minecraft;
    private final DynamicTexture lightmapTexture = new DynamicTexture(16, 16);
    private final int[] field_78504_Q = lightmapTexture.func_110565_c();
    private float field_78507_R = 1.0F;
    private float field_78506_S = 1.0F;
    private float field_78490_B = 4.0F;
    private float field_78491_C = 4.0F;

    public EntityRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    /** Finds what the view entity looks at within the block reach. */
    public void func_78473_a(float partialTicks) {
        Entity viewer = minecraft.func_175606_aa();
        if (viewer == null || minecraft.field_71441_e == null) return;
        minecraft.field_71476_x = viewer.func_174822_a(minecraft.field_71442_b.func_78757_d(), partialTicks);
    }

    public float func_78481_a(float partialTicks, boolean useFovSetting) {
        float fov = 70.0F;
        if (useFovSetting) {
            fov = minecraft.field_71474_y.field_74334_X;
            fov *= field_78506_S + (field_78507_R - field_78506_S) * partialTicks;
        }
        return fov;
    }

    public void func_78482_e(float partialTicks) {
        Entity viewer = minecraft.func_175606_aa();
        if (viewer instanceof EntityLivingBase && ((EntityLivingBase) viewer).field_70737_aN > 0)
            GlStateManager.func_179114_b(-((EntityLivingBase) viewer).field_70737_aN * 1.4F, 0.0F, 0.0F, 1.0F);
    }

    public void func_78467_g(float partialTicks) {
        Entity viewer = minecraft.func_175606_aa();
        float eyes = viewer.func_70047_e();
        GlStateManager.func_179109_b(0.0F, 0.0F, -0.1F);
        if (minecraft.field_71474_y.field_74320_O > 0) {
            float distance = field_78491_C + (field_78490_B - field_78491_C) * partialTicks;
            GlStateManager.func_179109_b(0.0F, 0.0F, -distance);
        }
        GlStateManager.func_179114_b(viewer.field_70127_C + (viewer.field_70125_A - viewer.field_70127_C) * partialTicks, 1.0F, 0.0F, 0.0F);
        GlStateManager.func_179114_b(viewer.field_70126_B + (viewer.field_70177_z - viewer.field_70126_B) * partialTicks + 180.0F, 0.0F, 1.0F, 0.0F);
        GlStateManager.func_179109_b(0.0F, -eyes, 0.0F);
    }

    public void func_78479_a(float partialTicks, int pass) {
        GlStateManager.func_179128_n(GL11.GL_PROJECTION);
        GlStateManager.func_179096_D();
        double near = 0.05D, far = minecraft.field_71474_y.field_151451_c * 16 * 2.0D;
        double top = near * Math.tan(Math.toRadians(func_78481_a(partialTicks, true)) / 2);
        double right = top * minecraft.field_71443_c / minecraft.field_71440_d;
        GL11.glFrustum(-right, right, -top, top, near, far);
        GlStateManager.func_179128_n(GL11.GL_MODELVIEW);
        GlStateManager.func_179096_D();
        func_78482_e(partialTicks);
        func_78467_g(partialTicks);
    }

    /** A grey ramp: sky light times block light, brighter by day. */
    public void func_78472_g(float partialTicks) {
        WorldClient world = minecraft.field_71441_e;
        float sun = world == null ? 1.0F : MathHelper.func_76134_b(world.func_72826_c(partialTicks) * (float) Math.PI * 2.0F) * 0.5F + 0.5F;
        for (int i = 0; i < 256; i++) {
            float sky = (i / 16) / 15.0F * sun;
            float block = (i % 16) / 15.0F;
            int level = (int) (Math.min(1.0F, Math.max(sky, block)) * 255.0F);
            field_78504_Q[i] = 0xFF000000 | level << 16 | level << 8 | level;
        }
        lightmapTexture.func_110564_a();
    }

    public void func_78474_d(float partialTicks) {}
}
