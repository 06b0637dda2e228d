// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.block.Block, written from 002_forge's callers.
package net.minecraft.block;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.BlockState;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

public class Block {
    private static final List<IBlockState> STATE_IDS = new ArrayList<>();
    private final Material material;
    private final boolean opaque;
    private final IBlockState defaultState;

    public Block(Material material) {
        this.material = material;
        opaque = material.isSolid();
        defaultState = new BlockState(this, new HashMap<>());
    }

    public IBlockState func_176223_P() { return defaultState; }

    public Material func_149688_o() { return material; }

    public boolean func_149662_c() { return opaque; }

    /** Every block is a full cube here, whatever its state. */
    public void func_180654_a(IBlockAccess world, BlockPos pos) {}

    public AxisAlignedBB func_180646_a(World world, BlockPos pos) {
        return new AxisAlignedBB(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(),
                pos.func_177958_n() + 1, pos.func_177956_o() + 1, pos.func_177952_p() + 1);
    }

    /** A number for the state, stable for the run: states are numbered in the order first asked. */
    public static int func_176210_f(IBlockState state) {
        if (state == null) return 0;
        int id = STATE_IDS.indexOf(state);
        if (id < 0) {
            STATE_IDS.add(state);
            id = STATE_IDS.size() - 1;
        }
        return id + 1;
    }
}
