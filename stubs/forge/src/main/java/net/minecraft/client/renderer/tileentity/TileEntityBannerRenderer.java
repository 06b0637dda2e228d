// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.tileentity.TileEntityBannerRenderer, written from 002_forge's callers.
package net.minecraft.client.renderer.tileentity;

import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.tileentity.TileEntityBanner;

public class TileEntityBannerRenderer extends TileEntitySpecialRenderer<TileEntityBanner> {
    /** A cloth hanging from a pole. */
    public void func_180535_a(TileEntityBanner tile, double x, double y, double z, float partialTicks, int destroyStage) {
        WorldRenderer renderer = Tessellator.func_178181_a().func_178180_c();
        renderer.func_181668_a(7, DefaultVertexFormats.field_181706_f);
        renderer.box(x + 0.45D, y, z + 0.45D, x + 0.55D, y + 2.0D, z + 0.55D, 0xFF6A4A2A);
        renderer.box(x, y + 0.6D, z + 0.4D, x + 1.0D, y + 1.9D, z + 0.45D, 0xFFE0E0E0);
        Tessellator.func_178181_a().func_78381_a();
    }
}
