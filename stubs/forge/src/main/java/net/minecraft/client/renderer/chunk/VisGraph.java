// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.chunk.VisGraph, written from 002_forge's callers.
package net.minecraft.client.renderer.chunk;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.util.BlockPos;
import net.minecraft.util.EnumFacing;

public class VisGraph {
    /**
     * Positions are kept whole here, so only those in the start's cell block the fill; Minecraft
     * keeps each by its place within a cell.
     */
    private final Set<BlockPos> opaque = new HashSet<>();

    public void func_178606_a(BlockPos pos) { opaque.add(pos); }

    /** The faces of the 16-block cell that a flood fill from the position reaches. */
    public Set<EnumFacing> func_178609_b(BlockPos start) {
        Set<EnumFacing> faces = EnumSet.noneOf(EnumFacing.class);
        int ox = start.func_177958_n() >> 4 << 4, oy = start.func_177956_o() >> 4 << 4, oz = start.func_177952_p() >> 4 << 4;
        Deque<BlockPos> open = new ArrayDeque<>();
        Set<BlockPos> seen = new HashSet<>();
        if (!opaque.contains(start)) { open.add(start); seen.add(start); }
        while (!open.isEmpty()) {
            BlockPos pos = open.poll();
            for (EnumFacing facing : EnumFacing.values()) {
                BlockPos next = pos.func_177972_a(facing);
                int x = next.func_177958_n() - ox, y = next.func_177956_o() - oy, z = next.func_177952_p() - oz;
                if (x < 0 || y < 0 || z < 0 || x > 15 || y > 15 || z > 15) { faces.add(facing); continue; }
                if (!opaque.contains(next) && seen.add(next)) open.add(next);
            }
        }
        return faces;
    }
}
