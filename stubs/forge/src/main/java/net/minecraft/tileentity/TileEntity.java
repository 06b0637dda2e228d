// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.tileentity.TileEntity, written from 002_forge's callers.
package net.minecraft.tileentity;

import net.minecraft.util.BlockPos;
import net.minecraft.world.World;

public class TileEntity {
    protected World worldObj;
    public BlockPos pos = new BlockPos(0, 0, 0);

    public World func_145831_w() { return worldObj; }

    public void setWorld(World world) { worldObj = world; }
}
