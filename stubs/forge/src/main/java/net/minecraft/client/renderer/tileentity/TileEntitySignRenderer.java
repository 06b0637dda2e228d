// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.tileentity.TileEntitySignRenderer, written from 002_forge's callers.
package net.minecraft.client.renderer.tileentity;

import net.minecraft.tileentity.TileEntitySign;

public class TileEntitySignRenderer extends TileEntitySpecialRenderer<TileEntitySign> {
    public void func_180535_a(TileEntitySign tile, double x, double y, double z, float partialTicks, int destroyStage) {}
}
