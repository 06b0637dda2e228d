// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.tileentity.TileEntityBanner, written from 002_forge's callers.
package net.minecraft.tileentity;

public class TileEntityBanner extends TileEntity {}
