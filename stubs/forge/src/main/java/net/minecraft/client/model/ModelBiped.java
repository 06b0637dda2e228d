// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.model.ModelBiped, written from 002_forge's callers.
package net.minecraft.client.model;

import net.minecraft.entity.Entity;
import net.minecraft.util.MathHelper;

public class ModelBiped extends ModelBase {
    public ModelRenderer field_78116_c = new ModelRenderer(-4, -8, -4, 8, 8, 8);
    public ModelRenderer field_178720_f = new ModelRenderer(-4.5F, -8.5F, -4.5F, 9, 9, 9);
    public ModelRenderer field_78115_e = new ModelRenderer(-4, 0, -2, 8, 12, 4);
    public ModelRenderer field_178723_h = new ModelRenderer(-3, -2, -2, 4, 12, 4);
    public ModelRenderer field_178724_i = new ModelRenderer(-1, -2, -2, 4, 12, 4);
    public ModelRenderer field_178721_j = new ModelRenderer(-2, 0, -2, 4, 12, 4);
    public ModelRenderer field_178722_k = new ModelRenderer(-2, 0, -2, 4, 12, 4);
    public boolean field_78117_n;
    public boolean field_78118_o;

    public ModelBiped() {
        field_178723_h.rotationPointX = -5;
        field_178723_h.field_78797_d = 2;
        field_178724_i.rotationPointX = 5;
        field_178724_i.field_78797_d = 2;
        field_178721_j.rotationPointX = -1.9F;
        field_178721_j.field_78797_d = 12;
        field_178722_k.rotationPointX = 1.9F;
        field_178722_k.field_78797_d = 12;
    }

    @Override
    public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float headYaw, float headPitch, float scale) {
        func_78087_a(limbSwing, limbSwingAmount, ageInTicks, headYaw, headPitch, scale, entity);
        for (ModelRenderer part : new ModelRenderer[] {field_78116_c, field_78115_e, field_178723_h, field_178724_i, field_178721_j, field_178722_k, field_178720_f})
            part.func_78785_a(scale);
    }

    /** Head follows the look; arms and legs swing opposite each other; sneaking bends the body. */
    @Override
    public void func_78087_a(float limbSwing, float limbSwingAmount, float ageInTicks, float headYaw, float headPitch, float scale, Entity entity) {
        field_78116_c.rotateAngleY = headYaw / 57.29578F;
        field_78116_c.field_78795_f = headPitch / 57.29578F;
        field_178720_f.rotateAngleY = field_78116_c.rotateAngleY;
        field_178720_f.field_78795_f = field_78116_c.field_78795_f;
        float swing = MathHelper.func_76134_b(limbSwing * 0.6662F) * limbSwingAmount;
        field_178723_h.field_78795_f = -swing;
        field_178724_i.field_78795_f = swing;
        field_178721_j.field_78795_f = swing * 1.4F;
        field_178722_k.field_78795_f = -swing * 1.4F;
        field_78115_e.field_78795_f = field_78117_n ? 0.5F : 0.0F;
        if (field_78118_o) {
            field_178723_h.field_78795_f = -(float) Math.PI / 2 + field_78116_c.field_78795_f;
            field_178724_i.field_78795_f = -(float) Math.PI / 2 + field_78116_c.field_78795_f;
        }
    }
}
