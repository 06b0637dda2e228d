// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.RenderGlobal, written from 002_forge's callers.
package net.minecraft.client.renderer;

import java.util.EnumSet;
import java.util.Set;
import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.chunk.ChunkRenderDispatcher;
import net.minecraft.client.renderer.chunk.VisGraph;
import net.minecraft.client.renderer.culling.ICamera;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.resources.IResourceManagerReloadListener;
import net.minecraft.entity.Entity;
import net.minecraft.util.BlockPos;
import net.minecraft.util.EnumFacing;
import net.minecraft.world.chunk.Chunk;

public class RenderGlobal implements IResourceManagerReloadListener {
    private final Minecraft minecraft;
    private WorldClient field_72769_h;
    private final ChunkRenderDispatcher renderDispatcher = new ChunkRenderDispatcher();
    /** Counts renderer reloads and region updates, for whoever watches the renderer. */
    public int reloads;
    public int updates;

    public RenderGlobal(Minecraft minecraft) { this.minecraft = minecraft; }

    public void func_72712_a() { reloads++; }

    public void func_72732_a(WorldClient world) {
        field_72769_h = world;
        func_72712_a();
    }

    public void func_110549_a(IResourceManager manager) { func_72712_a(); }

    public void func_174960_a(BlockPos pos) { updates++; }

    public void func_174959_b(BlockPos pos) { updates++; }

    public void func_147585_a(int x1, int y1, int z1, int x2, int y2, int z2) { updates++; }

    public void func_72725_b(int x1, int y1, int z1, int x2, int y2, int z2) { updates++; }

    /** Faces through which the cell at the position lets the view pass. */
    private Set<EnumFacing> func_174978_c(BlockPos pos) {
        VisGraph graph = new VisGraph();
        BlockPos corner = new BlockPos(pos.func_177958_n() >> 4 << 4, pos.func_177956_o() >> 4 << 4, pos.func_177952_p() >> 4 << 4);
        Chunk chunk = field_72769_h.func_175726_f(corner);
        for (BlockPos inside : BlockPos.func_177975_b(corner, corner.func_177982_a(15, 15, 15))) {
            Block block = chunk.func_177438_a(inside);
            if (block != null && block.func_149662_c()) graph.func_178606_a(inside);
        }
        return graph.func_178609_b(pos);
    }

    public void func_174970_a(Entity viewer, double partialTicks, ICamera camera, int frame, boolean spectator) {
        BlockPos cell = new BlockPos(viewer.field_70165_t, viewer.field_70163_u, viewer.field_70161_v);
        Set<EnumFacing> open = field_72769_h == null ? EnumSet.allOf(EnumFacing.class) : func_174978_c(cell);
        for (EnumFacing facing : EnumFacing.values()) {
            if (open.contains(facing)) updates++;
        }
    }

    public void updateChunks(long finishTimeNano) { renderDispatcher.func_178516_a(finishTimeNano); }

    public void func_174976_a(float partialTicks, int pass) {}

    public void func_180447_b(float partialTicks, int pass) {}
}
