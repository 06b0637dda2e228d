// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.ItemRenderer, written from 002_forge's callers.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.item.EnumAction;
import net.minecraft.item.ItemStack;

public class ItemRenderer {
    private final Minecraft minecraft;
    private ItemStack field_78453_b;

    public ItemRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    public void func_78440_a(float partialTicks) {
        AbstractClientPlayer player = minecraft.field_71439_g;
        float swing = player.func_70678_g(partialTicks);
        field_78453_b = player.func_70694_bm();
        GlStateManager.func_179094_E();
        if (field_78453_b != null) {
            EnumAction action = player.itemInUse == null ? EnumAction.NONE : field_78453_b.func_77975_n();
            if (action == EnumAction.NONE) func_178096_b(0.0F, 1.0F);
            else if (action == EnumAction.EAT || action == EnumAction.DRINK) func_178096_b(0.0F, 1.0F);
            else if (action == EnumAction.BLOCK) func_178096_b(0.0F, 1.0F);
            else func_178096_b(0.0F, 1.0F);
        } else {
            func_178096_b(0.0F, swing);
        }
        drawHeld(field_78453_b);
        GlStateManager.func_179121_F();
    }

    /** The held item as a grey box, or the bare arm as a skin-coloured one, where the transform put it. */
    private static void drawHeld(ItemStack stack) {
        WorldRenderer renderer = Tessellator.func_178181_a().func_178180_c();
        renderer.func_181668_a(7, DefaultVertexFormats.field_181706_f);
        if (stack == null) renderer.box(-0.08D, -0.08D, -0.1D, 0.08D, 0.08D, 0.5D, 0xFFD8A880);
        else renderer.box(-0.12D, -0.12D, -0.12D, 0.12D, 0.12D, 0.12D, 0xFF9A9AA8);
        Tessellator.func_178181_a().func_78381_a();
    }

    /** Puts the held item in front of the camera, lowered by the equip progress and swung by the swing. */
    private void func_178096_b(float equipProgress, float swingProgress) {
        GlStateManager.func_179109_b(0.56F, -0.52F - equipProgress * 0.6F, -0.72F);
        GlStateManager.func_179114_b(45.0F - swingProgress * 20.0F, 0.0F, 1.0F, 0.0F);
    }
}
