// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.tileentity.TileEntityEnchantmentTable, written from 002_forge's callers.
package net.minecraft.tileentity;

import net.minecraft.util.ITickable;

public class TileEntityEnchantmentTable extends TileEntity implements ITickable {
    public int tickCount;

    public void func_73660_a() { tickCount++; }
}
