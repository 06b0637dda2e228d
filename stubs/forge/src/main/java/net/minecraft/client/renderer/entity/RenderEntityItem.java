// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.entity.RenderEntityItem, written from 002_forge's callers.
package net.minecraft.client.renderer.entity;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.item.ItemStack;

public class RenderEntityItem extends Render<EntityItem> {
    public RenderEntityItem(RenderManager manager) { super(manager); }

    /** How many copies of the stack are drawn: more for bigger stacks. */
    protected int func_177078_a(ItemStack stack) {
        int size = stack.field_77994_a;
        return size > 48 ? 5 : size > 32 ? 4 : size > 16 ? 3 : size > 1 ? 2 : 1;
    }
}
