// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.BlockRendererDispatcher, written from 002_forge's callers.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.BlockPos;
import net.minecraft.world.IBlockAccess;

public class BlockRendererDispatcher {
    private static final Map<Block, Integer> COLORS = new HashMap<>();
    static {
        COLORS.put(Blocks.field_150348_b, 0xFF808080);
        COLORS.put(Blocks.field_150417_aV, 0xFF6A6A6A);
        COLORS.put(Blocks.field_150359_w, 0x80C8E8F8);
        COLORS.put(Blocks.field_150486_ae, 0xFF9A6A30);
        COLORS.put(Blocks.field_150329_H, 0xFF4C9A3A);
        COLORS.put(Blocks.field_150330_I, 0xFF8A6A3A);
        COLORS.put(Blocks.field_150327_N, 0xFFE8D020);
        COLORS.put(Blocks.field_150328_O, 0xFFD02020);
        COLORS.put(Blocks.field_150338_P, 0xFF8A5A3A);
        COLORS.put(Blocks.field_150337_Q, 0xFFC03030);
        COLORS.put(Blocks.bedrock, 0xFF303030);
        COLORS.put(Blocks.dirt, 0xFF7A5434);
        COLORS.put(Blocks.grass, 0xFF5A9A40);
        COLORS.put(Blocks.water, 0x803060E0);
        COLORS.put(Blocks.fire, 0xC0F08020);
    }

    /** True when the block was drawn: every non-air state is, as a box in its colour, a small one for plants. */
    public boolean func_175018_a(IBlockState state, BlockPos pos, IBlockAccess world, WorldRenderer renderer) {
        if (state == null || state.func_177230_c().func_149688_o() == Material.field_151579_a) return false;
        double x = pos.func_177958_n(), y = pos.func_177956_o(), z = pos.func_177952_p();
        int color = color(state.func_177230_c());
        if (state.func_177230_c().func_149688_o() == Material.PLANTS) renderer.box(x + 0.3D, y, z + 0.3D, x + 0.7D, y + 0.6D, z + 0.7D, color);
        else renderer.box(x, y, z, x + 1.0D, y + 1.0D, z + 1.0D, color);
        return true;
    }

    /** Glass lets the view through: it is drawn after the solid blocks, sorted back to front. */
    public static boolean translucent(IBlockState state) { return color(state.func_177230_c()) >>> 24 < 255; }

    /** The block's colour, ARGB. */
    public static int color(Block block) { return COLORS.getOrDefault(block, 0xFFB0B0B0); }
}
