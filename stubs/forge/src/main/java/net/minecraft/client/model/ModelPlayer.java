// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.model.ModelPlayer, written from 002_forge's callers.
package net.minecraft.client.model;

import java.nio.FloatBuffer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.Entity;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class ModelPlayer extends ModelBiped {
    public ModelRenderer field_178734_a = part(-1, -2, -2, 4, 12, 4, 0.25F);
    public ModelRenderer field_178732_b = part(-3, -2, -2, 4, 12, 4, 0.25F);
    public ModelRenderer field_178733_c = part(-2, 0, -2, 4, 12, 4, 0.25F);
    public ModelRenderer field_178731_d = part(-2, 0, -2, 4, 12, 4, 0.25F);
    public ModelRenderer field_178730_v = part(-4, 0, -2, 8, 12, 4, 0.25F);
    private final FloatBuffer color = BufferUtils.createFloatBuffer(16);

    public ModelPlayer(boolean slim) {}

    /** The body, then the skin's second layer (hat, jacket, sleeves, trousers) half see-through in a lighter shade of the body's colour. */
    @Override
    public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float headYaw, float headPitch, float scale) {
        func_78087_a(limbSwing, limbSwingAmount, ageInTicks, headYaw, headPitch, scale, entity);
        for (ModelRenderer part : new ModelRenderer[] {field_78116_c, field_78115_e, field_178723_h, field_178724_i, field_178721_j, field_178722_k})
            part.func_78785_a(scale);
        color.clear();
        GL11.glGetFloat(GL11.GL_CURRENT_COLOR, color);
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(770, 771, 1, 0);
        GlStateManager.func_179131_c(0.5F + color.get(0) * 0.5F, 0.5F + color.get(1) * 0.5F, 0.5F + color.get(2) * 0.5F, 0.6F);
        for (ModelRenderer part : new ModelRenderer[] {field_178720_f, field_178730_v, field_178732_b, field_178734_a, field_178731_d, field_178733_c})
            part.func_78785_a(scale);
        GlStateManager.func_179084_k();
        GlStateManager.func_179131_c(color.get(0), color.get(1), color.get(2), color.get(3));
    }

    /** The second layer's parts follow the body's. */
    @Override
    public void func_78087_a(float limbSwing, float limbSwingAmount, float ageInTicks, float headYaw, float headPitch, float scale, Entity entity) {
        super.func_78087_a(limbSwing, limbSwingAmount, ageInTicks, headYaw, headPitch, scale, entity);
        copyModelAngles(field_178724_i, field_178734_a);
        copyModelAngles(field_178723_h, field_178732_b);
        copyModelAngles(field_178722_k, field_178733_c);
        copyModelAngles(field_178721_j, field_178731_d);
        copyModelAngles(field_78115_e, field_178730_v);
    }
}
