// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.tileentity.TileEntityBannerRenderer, written from 002_forge's callers.
package net.minecraft.client.renderer.tileentity;

import net.minecraft.tileentity.TileEntityBanner;

public class TileEntityBannerRenderer extends TileEntitySpecialRenderer<TileEntityBanner> {
    public void func_180535_a(TileEntityBanner tile, double x, double y, double z, float partialTicks, int destroyStage) {}
}
