// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.entity.RenderItem, written from 002_forge's callers.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.item.EnumAction;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;

public class RenderItem {
    /**
     * An item in a 16 by 16 slot at x, y, in plain shapes: a block as a grey cube face, an item
     * with a use (a sword) as a pale blade on a brown grip, any other as a brown square.
     */
    public void func_180450_b(ItemStack stack, int x, int y) {
        if (stack == null) return;
        if (stack.func_77973_b() instanceof ItemBlock) {
            Gui.func_73734_a(x + 2, y + 2, x + 14, y + 14, 0xFF8A8A8A);
            Gui.func_73734_a(x + 2, y + 2, x + 14, y + 4, 0xFFB0B0B0);
        } else if (stack.func_77975_n() != EnumAction.NONE) {
            for (int step = 0; step < 10; step++) Gui.func_73734_a(x + 4 + step, y + 11 - step, x + 6 + step, y + 13 - step, 0xFFD8E0E8);
            Gui.func_73734_a(x + 1, y + 12, x + 5, y + 15, 0xFF7A5030);
        } else {
            Gui.func_73734_a(x + 3, y + 3, x + 13, y + 13, 0xFF9A6A30);
        }
    }

    /** The glint is drawn in the glint colour. */
    public void func_180451_a(Object model) {
        int color = -8372020;
        GlStateManager.func_179131_c((color >> 16 & 255) / 255.0F, (color >> 8 & 255) / 255.0F, (color & 255) / 255.0F, 1.0F);
    }
}
