// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.util.BlockPos, written from 002_forge's callers.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) { super(x, y, z); }

    public BlockPos(double x, double y, double z) {
        this((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public BlockPos func_177982_a(int x, int y, int z) {
        return new BlockPos(func_177958_n() + x, func_177956_o() + y, func_177952_p() + z);
    }

    public BlockPos func_177977_b() { return func_177982_a(0, -1, 0); }

    public BlockPos func_177972_a(EnumFacing facing) {
        return func_177982_a(facing.x, facing.y, facing.z);
    }

    public long func_177986_g() {
        return ((long) func_177958_n() & 0x3FFFFFFL) << 38 | ((long) func_177956_o() & 0xFFFL) << 26
                | (long) func_177952_p() & 0x3FFFFFFL;
    }

    /**
     * Builds every position into a list at once, with z varying fastest, unlike Minecraft, whose
     * lazy iterator varies x fastest: (0,0,0) to (1,0,1) here yields (0,0,0), (0,0,1), (1,0,0),
     * (1,0,1).
     */
    public static Iterable<BlockPos> func_177975_b(BlockPos from, BlockPos to) {
        List<BlockPos> all = new ArrayList<>();
        for (int x = Math.min(from.func_177958_n(), to.func_177958_n()); x <= Math.max(from.func_177958_n(), to.func_177958_n()); x++)
            for (int y = Math.min(from.func_177956_o(), to.func_177956_o()); y <= Math.max(from.func_177956_o(), to.func_177956_o()); y++)
                for (int z = Math.min(from.func_177952_p(), to.func_177952_p()); z <= Math.max(from.func_177952_p(), to.func_177952_p()); z++)
                    all.add(new BlockPos(x, y, z));
        return all;
    }
}
