// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.world.chunk.Chunk, written from 002_forge's callers.
package net.minecraft.world.chunk;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.BlockPos;
import net.minecraft.world.World;

public class Chunk {
    private final World world;

    public Chunk(World world) { this.world = world; }

    public Block func_177438_a(BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);
        return state == null ? null : state.func_177230_c();
    }
}
