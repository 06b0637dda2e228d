// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.entity.RenderEntityItem, written from 002_forge's callers.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.item.ItemStack;

public class RenderEntityItem extends Render<EntityItem> {
    public RenderEntityItem(RenderManager manager) { super(manager); }

    /** A small grey box for each copy of the stack, stacked up. */
    @Override
    public void func_76986_a(EntityItem entity, double x, double y, double z, float yaw, float partialTicks) {
        int copies = func_177078_a(entity.getEntityItem());
        WorldRenderer renderer = Tessellator.func_178181_a().func_178180_c();
        renderer.func_181668_a(7, DefaultVertexFormats.field_181706_f);
        for (int copy = 0; copy < copies; copy++) renderer.box(x - 0.12D, y + copy * 0.05D, z - 0.12D, x + 0.12D, y + copy * 0.05D + 0.04D, z + 0.12D, 0xFF9A9AA8);
        Tessellator.func_178181_a().func_78381_a();
        super.func_76986_a(entity, x, y, z, yaw, partialTicks);
    }

    /** How many copies of the stack are drawn: more for bigger stacks. */
    protected int func_177078_a(ItemStack stack) {
        int size = stack.field_77994_a;
        return size > 48 ? 5 : size > 32 ? 4 : size > 16 ? 3 : size > 1 ? 2 : 1;
    }
}
