// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.world.IBlockAccess, written from 002_forge's callers.
package net.minecraft.world;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.BlockPos;

public interface IBlockAccess {
    IBlockState func_180495_p(BlockPos pos);
}
