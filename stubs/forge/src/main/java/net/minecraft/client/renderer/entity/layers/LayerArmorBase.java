// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.entity.layers.LayerArmorBase, written from 002_forge's callers.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import org.lwjgl.opengl.GL11;

public abstract class LayerArmorBase<T extends ModelBase> implements LayerRenderer<EntityLivingBase> {
    /** The armor a player wears, each piece over its parts in the colour of its material, with the glint over the enchanted ones. */
    public void func_177141_a(EntityLivingBase entity, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float headYaw, float headPitch, float scale) {
        if (!(entity instanceof EntityPlayer)) return;
        for (int slot = 3; slot >= 0; slot--) {
            ItemStack armor = ((EntityPlayer) entity).field_71071_by.field_70460_b[slot];
            if (armor == null) continue;
            T model = func_177175_a(slot);
            func_177179_a(model, slot, entity);
            String name = armor.func_82833_r();
            float[] color = name.contains("Diamond") ? new float[] {0.36F, 0.86F, 0.84F} : name.contains("Gold") ? new float[] {0.95F, 0.82F, 0.25F}
                    : name.contains("Leather") ? new float[] {0.6F, 0.4F, 0.25F} : new float[] {0.78F, 0.78F, 0.8F};
            GlStateManager.func_179131_c(color[0], color[1], color[2], 1.0F);
            model.func_78088_a(entity, limbSwing, limbSwingAmount, ageInTicks, headYaw, headPitch, scale);
            if (armor.enchanted) renderGlint(entity, model, limbSwing, limbSwingAmount, partialTicks, ageInTicks, headYaw, headPitch, scale);
        }
    }

    public boolean func_177142_b() { return false; }

    /** The model that the armor of the slot (0 boots to 3 helmet) is drawn with. */
    protected abstract T func_177175_a(int slot);

    /** Shows only the model's parts that the slot's piece covers. */
    protected abstract void func_177179_a(T model, int slot, EntityLivingBase entity);

    /** The enchantment shimmer: the model again, its colour added in the glint colour over the armor. */
    protected void renderGlint(EntityLivingBase entity, ModelBase model, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float headYaw, float headPitch, float scale) {
        int depthFunc = GL11.glGetInteger(GL11.GL_DEPTH_FUNC);
        GL11.glDepthFunc(GL11.GL_EQUAL);
        GlStateManager.func_179132_a(false);
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ZERO);
        GlStateManager.func_179131_c(0.38F, 0.19F, 0.608F, 1.0F);
        model.func_78088_a(entity, limbSwing, limbSwingAmount, ageInTicks, headYaw, headPitch, scale);
        GlStateManager.func_179084_k();
        GlStateManager.func_179132_a(true);
        GL11.glDepthFunc(depthFunc);
    }
}
