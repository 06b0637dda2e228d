// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.block.state.IBlockState, written from 002_forge's callers.
package net.minecraft.block.state;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;

public interface IBlockState {
    Block func_177230_c();

    Comparable func_177229_b(IProperty property);
}
