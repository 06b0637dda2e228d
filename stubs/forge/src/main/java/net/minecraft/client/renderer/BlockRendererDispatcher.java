// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.BlockRendererDispatcher, written from 002_forge's callers.
package net.minecraft.client.renderer;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.BlockPos;
import net.minecraft.world.IBlockAccess;

public class BlockRendererDispatcher {
    /** True when the block was drawn: every non-air state is. */
    public boolean func_175018_a(IBlockState state, BlockPos pos, IBlockAccess world, WorldRenderer renderer) {
        return state != null && state.func_177230_c().func_149688_o() != Material.field_151579_a;
    }
}
