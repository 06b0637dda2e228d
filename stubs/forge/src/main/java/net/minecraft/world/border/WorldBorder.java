// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.world.border.WorldBorder, written from 002_forge's callers.
package net.minecraft.world.border;

import net.minecraft.util.BlockPos;

public class WorldBorder {
    private double size = 6.0E7D;

    public boolean func_177746_a(BlockPos pos) {
        return Math.abs(pos.func_177958_n() + 0.5D) < size / 2 && Math.abs(pos.func_177952_p() + 0.5D) < size / 2;
    }
}
