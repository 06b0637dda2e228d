// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.tileentity.TileEntityEnchantmentTableRenderer, written from 002_forge's callers.
package net.minecraft.client.renderer.tileentity;

import net.minecraft.tileentity.TileEntityEnchantmentTable;

public class TileEntityEnchantmentTableRenderer extends TileEntitySpecialRenderer<TileEntityEnchantmentTable> {
    public void func_180535_a(TileEntityEnchantmentTable tile, double x, double y, double z, float partialTicks, int destroyStage) {}
}
