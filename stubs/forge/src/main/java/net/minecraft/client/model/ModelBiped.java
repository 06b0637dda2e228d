// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.model.ModelBiped, written from 002_forge's callers.
package net.minecraft.client.model;

import net.minecraft.entity.Entity;
import net.minecraft.util.MathHelper;

public class ModelBiped extends ModelBase {
    public ModelRenderer field_78116_c;
    public ModelRenderer field_178720_f;
    public ModelRenderer field_78115_e;
    public ModelRenderer field_178723_h;
    public ModelRenderer field_178724_i;
    public ModelRenderer field_178721_j;
    public ModelRenderer field_178722_k;
    public boolean field_78117_n;
    public boolean field_78118_o;

    public ModelBiped() { this(0.0F); }

    /** The parts' boxes grown by the given model pixels on every side, as armor's are. */
    public ModelBiped(float grow) {
        field_78116_c = part(-4, -8, -4, 8, 8, 8, grow);
        field_178720_f = part(-4, -8, -4, 8, 8, 8, grow + 0.5F);
        field_78115_e = part(-4, 0, -2, 8, 12, 4, grow);
        field_178723_h = part(-3, -2, -2, 4, 12, 4, grow);
        field_178724_i = part(-1, -2, -2, 4, 12, 4, grow);
        field_178721_j = part(-2, 0, -2, 4, 12, 4, grow);
        field_178722_k = part(-2, 0, -2, 4, 12, 4, grow);
        field_178723_h.rotationPointX = -5;
        field_178723_h.field_78797_d = 2;
        field_178724_i.rotationPointX = 5;
        field_178724_i.field_78797_d = 2;
        field_178721_j.rotationPointX = -1.9F;
        field_178721_j.field_78797_d = 12;
        field_178722_k.rotationPointX = 1.9F;
        field_178722_k.field_78797_d = 12;
    }

    /** A part with one box, grown on every side. */
    protected static ModelRenderer part(float x, float y, float z, float width, float height, float depth, float grow) {
        return new ModelRenderer(x - grow, y - grow, z - grow, width + grow * 2, height + grow * 2, depth + grow * 2);
    }

    /** The second part takes the first's pivot and angles. */
    public static void copyModelAngles(ModelRenderer from, ModelRenderer to) {
        to.rotationPointX = from.rotationPointX;
        to.field_78797_d = from.field_78797_d;
        to.field_78798_e = from.field_78798_e;
        to.field_78795_f = from.field_78795_f;
        to.rotateAngleY = from.rotateAngleY;
        to.rotateAngleZ = from.rotateAngleZ;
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
