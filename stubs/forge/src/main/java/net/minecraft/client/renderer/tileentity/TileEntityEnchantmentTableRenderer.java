// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.tileentity.TileEntityEnchantmentTableRenderer, written from 002_forge's callers.
package net.minecraft.client.renderer.tileentity;

import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.tileentity.TileEntityEnchantmentTable;

public class TileEntityEnchantmentTableRenderer extends TileEntitySpecialRenderer<TileEntityEnchantmentTable> {
    /** The book above the table, bobbing as the table ticks. */
    public void func_180535_a(TileEntityEnchantmentTable tile, double x, double y, double z, float partialTicks, int destroyStage) {
        WorldRenderer renderer = Tessellator.func_178181_a().func_178180_c();
        renderer.func_181668_a(7, DefaultVertexFormats.field_181706_f);
        double bob = 1.0D + Math.sin((tile.tickCount + partialTicks) * 0.1D) * 0.1D;
        renderer.box(x + 0.3D, y + bob, z + 0.35D, x + 0.7D, y + bob + 0.1D, z + 0.65D, 0xFF8A5A2A);
        Tessellator.func_178181_a().func_78381_a();
    }
}
