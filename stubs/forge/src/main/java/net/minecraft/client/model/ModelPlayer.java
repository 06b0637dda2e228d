// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.model.ModelPlayer, written from 002_forge's callers.
package net.minecraft.client.model;

import net.minecraft.entity.Entity;

public class ModelPlayer extends ModelBiped {
    public ModelRenderer field_178734_a = new ModelRenderer(-1, -2, -2, 4, 12, 4);
    public ModelRenderer field_178732_b = new ModelRenderer(-3, -2, -2, 4, 12, 4);
    public ModelRenderer field_178733_c = new ModelRenderer(-2, 0, -2, 4, 12, 4);
    public ModelRenderer field_178731_d = new ModelRenderer(-2, 0, -2, 4, 12, 4);
    public ModelRenderer field_178730_v = new ModelRenderer(-4, 0, -2, 8, 12, 4);

    public ModelPlayer(boolean slim) {}

    @Override
    public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float headYaw, float headPitch, float scale) {
        super.func_78088_a(entity, limbSwing, limbSwingAmount, ageInTicks, headYaw, headPitch, scale);
        for (ModelRenderer part : new ModelRenderer[] {field_178734_a, field_178732_b, field_178733_c, field_178731_d, field_178730_v})
            part.func_78785_a(scale);
    }
}
