// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.entity.layers.LayerBipedArmor, the armor layer that the player renderer draws with.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.entity.EntityLivingBase;

public class LayerBipedArmor extends LayerArmorBase<ModelBiped> {
    private final ModelBiped leggings = new ModelBiped(0.5F);
    private final ModelBiped armor = new ModelBiped(1.0F);

    @Override
    protected ModelBiped func_177175_a(int slot) { return slot == 1 ? leggings : armor; }

    /** Helmet: the head; chestplate: body and arms; leggings: body and legs; boots: the legs. */
    @Override
    protected void func_177179_a(ModelBiped model, int slot, EntityLivingBase entity) {
        model.field_78117_n = entity.func_70093_af();
        model.field_78116_c.field_78806_j = model.field_178720_f.field_78806_j = slot == 3;
        model.field_78115_e.field_78806_j = slot == 2 || slot == 1;
        model.field_178723_h.field_78806_j = model.field_178724_i.field_78806_j = slot == 2;
        model.field_178721_j.field_78806_j = model.field_178722_k.field_78806_j = slot <= 1;
    }
}
