// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.entity.RenderItem, written from 002_forge's callers.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.GlStateManager;

public class RenderItem {
    /** The glint is drawn in the glint colour. */
    public void func_180451_a(Object model) {
        int color = -8372020;
        GlStateManager.func_179131_c((color >> 16 & 255) / 255.0F, (color >> 8 & 255) / 255.0F, (color & 255) / 255.0F, 1.0F);
    }
}
