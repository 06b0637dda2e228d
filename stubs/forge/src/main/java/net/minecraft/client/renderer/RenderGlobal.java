// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.RenderGlobal, written from 002_forge's callers.
package net.minecraft.client.renderer;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.chunk.ChunkRenderDispatcher;
import net.minecraft.client.renderer.chunk.VisGraph;
import net.minecraft.client.renderer.culling.ICamera;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.tileentity.TileEntityBannerRenderer;
import net.minecraft.client.renderer.tileentity.TileEntityEnchantmentTableRenderer;
import net.minecraft.client.renderer.tileentity.TileEntitySignRenderer;
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.resources.IResourceManagerReloadListener;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityBanner;
import net.minecraft.tileentity.TileEntityEnchantmentTable;
import net.minecraft.tileentity.TileEntitySign;
import net.minecraft.util.BlockPos;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.world.IWorldAccess;
import net.minecraft.world.chunk.Chunk;
import org.lwjgl.opengl.GL11;

/**
 * The world's blocks by chunk column within the render distance: setting up the terrain finds the
 * columns to build, updating the chunks builds them through the block renderer and uploads each
 * as a display list in the upload time left, and the layers draw the lists, the glass sorted back
 * to front. Also the sky, the clouds, and the entities and tile entities.
 */
public class RenderGlobal implements IResourceManagerReloadListener, IWorldAccess {
    private final Minecraft minecraft;
    private WorldClient field_72769_h;
    private final ChunkRenderDispatcher renderDispatcher = new ChunkRenderDispatcher();
    private final BlockRendererDispatcher blockRenderer = new BlockRendererDispatcher();
    private final Map<Class<?>, TileEntitySpecialRenderer> specialRenderers = new HashMap<>();
    /** Columns, by key: waiting to be built, built and waiting for their upload, and uploaded with their display list and glass. */
    private final Set<Long> pending = new HashSet<>();
    private final Map<Long, Object> building = new HashMap<>();
    private final Map<Long, Integer> lists = new HashMap<>();
    private final Map<Long, WorldRenderer> glass = new HashMap<>();
    /** Counts renderer reloads and region updates, for whoever watches the renderer. */
    public int reloads;
    public int updates;

    public RenderGlobal(Minecraft minecraft) {
        this.minecraft = minecraft;
        specialRenderers.put(TileEntitySign.class, new TileEntitySignRenderer());
        specialRenderers.put(TileEntityBanner.class, new TileEntityBannerRenderer());
        specialRenderers.put(TileEntityEnchantmentTable.class, new TileEntityEnchantmentTableRenderer());
    }

    /** Every column is built again when next in view. */
    public void func_72712_a() {
        reloads++;
        for (int list : lists.values()) renderDispatcher.queue(() -> GL11.glDeleteLists(list, 1));
        lists.clear();
        building.clear();
        glass.clear();
        pending.clear();
    }

    public void func_72732_a(WorldClient world) {
        field_72769_h = world;
        if (world != null) world.addWorldAccess(this);
        func_72712_a();
    }

    public void func_110549_a(IResourceManager manager) { func_72712_a(); }

    /** The column of the block is built again. */
    public void func_174960_a(BlockPos pos) {
        updates++;
        long key = key(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
        if (lists.containsKey(key) || building.containsKey(key)) pending.add(key);
    }

    /** The world's particle goes to the game's effect renderer. */
    public void func_180442_a(int particleId, boolean ignoreRange, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, int... parameters) {
        minecraft.field_71452_i.func_178927_a(particleId, x, y, z, xSpeed, ySpeed, zSpeed, parameters);
    }

    public void func_174959_b(BlockPos pos) { updates++; }

    public void func_147585_a(int x1, int y1, int z1, int x2, int y2, int z2) { updates++; }

    public void func_72725_b(int x1, int y1, int z1, int x2, int y2, int z2) { updates++; }

    private static long key(int chunkX, int chunkZ) { return (long) chunkX << 32 | chunkZ & 0xFFFFFFFFL; }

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

    /** The columns within the render distance that are neither built nor waiting are to be built; those beyond it are let go. */
    public void func_174970_a(Entity viewer, double partialTicks, ICamera camera, int frame, boolean spectator) {
        BlockPos cell = new BlockPos(viewer.field_70165_t, viewer.field_70163_u, viewer.field_70161_v);
        int distance = minecraft.field_71474_y.field_151451_c, chunkX = cell.func_177958_n() >> 4, chunkZ = cell.func_177952_p() >> 4;
        Set<Long> known = new HashSet<>(lists.keySet());
        known.addAll(building.keySet());
        for (long column : known) {
            if (Math.abs((int) (column >> 32) - chunkX) <= distance && Math.abs((int) column - chunkZ) <= distance) continue;
            Integer list = lists.remove(column);
            if (list != null) renderDispatcher.queue(() -> GL11.glDeleteLists(list, 1));
            building.remove(column);
            glass.remove(column);
        }
        for (int x = chunkX - distance; x <= chunkX + distance; x++)
            for (int z = chunkZ - distance; z <= chunkZ + distance; z++)
                if (!lists.containsKey(key(x, z)) && !building.containsKey(key(x, z))) pending.add(key(x, z));
        Set<EnumFacing> open = field_72769_h == null ? EnumSet.allOf(EnumFacing.class) : func_174978_c(cell);
        for (EnumFacing facing : EnumFacing.values()) {
            if (open.contains(facing)) updates++;
        }
    }

    /** Builds the waiting columns' blocks through the block renderer, then runs the uploads until the given time. */
    public void updateChunks(long finishTimeNano) {
        if (field_72769_h != null && !pending.isEmpty()) {
            Map<Long, WorldRenderer> solid = new HashMap<>(), clear = new HashMap<>();
            for (BlockPos pos : field_72769_h.getBlockPositions()) {
                long column = key(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
                if (!pending.contains(column)) continue;
                IBlockState state = field_72769_h.func_180495_p(pos);
                blockRenderer.func_175018_a(state, pos, field_72769_h, (BlockRendererDispatcher.translucent(state) ? clear : solid).computeIfAbsent(column, start -> begin()));
            }
            for (long column : pending) {
                WorldRenderer blocks = solid.get(column), panes = clear.get(column);
                Object token = new Object();
                building.put(column, token);
                renderDispatcher.queue(() -> {
                    if (building.get(column) != token) return;
                    building.remove(column);
                    int list = GL11.glGenLists(1);
                    GL11.glNewList(list, GL11.GL_COMPILE);
                    if (blocks != null) blocks.draw();
                    GL11.glEndList();
                    Integer old = lists.put(column, list);
                    if (old != null) GL11.glDeleteLists(old, 1);
                    if (panes != null) glass.put(column, panes);
                    else glass.remove(column);
                });
            }
            pending.clear();
        }
        renderDispatcher.func_178516_a(finishTimeNano);
    }

    private static WorldRenderer begin() {
        WorldRenderer renderer = new WorldRenderer(1024);
        renderer.func_181668_a(7, DefaultVertexFormats.field_181706_f);
        return renderer;
    }

    /** The uploaded columns' solid blocks, or their glass sorted back to front, in world coordinates less the viewer's place. */
    public void renderBlockLayer(boolean glassLayer, double viewerX, double viewerY, double viewerZ) {
        GlStateManager.func_179094_E();
        GlStateManager.func_179137_b(-viewerX, -viewerY, -viewerZ);
        if (!glassLayer) {
            for (int list : lists.values()) GL11.glCallList(list);
        } else {
            GlStateManager.func_179147_l();
            GlStateManager.func_179120_a(770, 771, 1, 0);
            for (WorldRenderer panes : glass.values()) {
                panes.func_181674_a((float) viewerX, (float) viewerY, (float) viewerZ);
                panes.draw();
            }
            GlStateManager.func_179084_k();
        }
        GlStateManager.func_179121_F();
    }

    /** Each entity in view but the viewer in the first person, then each tile entity through its renderer. */
    public void renderEntities(Entity viewer, ICamera camera, float partialTicks) {
        RenderManager manager = minecraft.func_175598_ae();
        manager.func_180597_a(field_72769_h, viewer, partialTicks);
        for (Entity entity : field_72769_h.field_72996_f) {
            if (entity == viewer && minecraft.field_71474_y.field_74320_O == 0) continue;
            if (!manager.func_178635_a(entity, camera, manager.field_78730_l, manager.field_78731_m, manager.field_78728_n)) continue;
            manager.renderEntityStatic(entity, partialTicks);
            // The name's letters are textured; the world is not.
            GlStateManager.func_179090_x();
        }
        for (TileEntity tile : field_72769_h.loadedTileEntityList) {
            TileEntitySpecialRenderer renderer = specialRenderers.get(tile.getClass());
            if (renderer != null) renderer.func_180535_a(tile, tile.pos.func_177958_n() - manager.field_78730_l,
                    tile.pos.func_177956_o() - manager.field_78731_m, tile.pos.func_177952_p() - manager.field_78728_n, partialTicks, -1);
        }
    }

    /** The game's own highlight: the looked-at block's box outlined in thin dark lines. */
    public void func_72731_b(EntityPlayer player, MovingObjectPosition target, int subID, float partialTicks) {
        BlockPos pos = target.func_178782_a();
        double x = player.field_70142_S + (player.field_70165_t - player.field_70142_S) * partialTicks;
        double y = player.field_70137_T + (player.field_70163_u - player.field_70137_T) * partialTicks;
        double z = player.field_70136_U + (player.field_70161_v - player.field_70136_U) * partialTicks;
        double[] low = {pos.func_177958_n() - 0.002D - x, pos.func_177956_o() - 0.002D - y, pos.func_177952_p() - 0.002D - z};
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(770, 771, 1, 0);
        GL11.glLineWidth(2.0F);
        WorldRenderer renderer = Tessellator.func_178181_a().func_178180_c();
        renderer.func_181668_a(GL11.GL_LINES, DefaultVertexFormats.field_181706_f);
        for (int edge = 0; edge < 12; edge++) {
            // Each edge runs along one axis from a corner whose other two coordinates are low or high.
            int axis = edge / 4, a = edge & 1, b = edge >> 1 & 1;
            for (int end = 0; end < 2; end++) {
                double[] corner = low.clone();
                corner[axis] += end * 1.004D;
                corner[(axis + 1) % 3] += a * 1.004D;
                corner[(axis + 2) % 3] += b * 1.004D;
                renderer.func_181662_b(corner[0], corner[1], corner[2]).func_181666_a(0.0F, 0.0F, 0.0F, 0.4F).func_181675_d();
            }
        }
        Tessellator.func_178181_a().func_78381_a();
        GlStateManager.func_179084_k();
    }

    /** The sun, a yellow square, turned about the sky by the celestial angle and faded by rain. */
    public void func_174976_a(float partialTicks, int pass) {
        float angle = field_72769_h.func_72929_e(partialTicks), rain = field_72769_h.func_72867_j(partialTicks);
        GlStateManager.func_179094_E();
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(770, 771, 1, 0);
        GlStateManager.func_179132_a(false);
        GlStateManager.func_179114_b(-90.0F, 0.0F, 1.0F, 0.0F);
        GlStateManager.func_179114_b((float) Math.toDegrees(angle), 1.0F, 0.0F, 0.0F);
        WorldRenderer renderer = Tessellator.func_178181_a().func_178180_c();
        renderer.func_181668_a(7, DefaultVertexFormats.field_181706_f);
        for (double[] corner : new double[][] {{-30, -30}, {30, -30}, {30, 30}, {-30, 30}})
            renderer.func_181662_b(corner[0], 100.0D, corner[1]).func_181666_a(1.0F, 0.9F, 0.3F, 1.0F - rain).func_181675_d();
        Tessellator.func_178181_a().func_78381_a();
        GlStateManager.func_179132_a(true);
        GlStateManager.func_179084_k();
        GlStateManager.func_179121_F();
    }

    /** White boxes at cloud height drifting east with the time, greyer in rain; none while the clouds option is off. */
    public void func_180447_b(float partialTicks, int pass) {
        if (minecraft.field_71474_y.field_74345_l == 0) return;
        Entity viewer = minecraft.func_175606_aa();
        float shade = 1.0F - field_72769_h.func_72867_j(partialTicks) * 0.5F;
        int color = 0xC0000000 | (int) (255 * shade) * 0x010101;
        double cloudX = viewer.field_70165_t + (field_72769_h.func_72820_D() + partialTicks) * 0.03D, y = 128.0D - viewer.field_70163_u;
        int baseX = (int) Math.floor(cloudX / 24.0D), baseZ = (int) Math.floor(viewer.field_70161_v / 24.0D);
        WorldRenderer renderer = Tessellator.func_178181_a().func_178180_c();
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(770, 771, 1, 0);
        renderer.func_181668_a(7, DefaultVertexFormats.field_181706_f);
        for (int cellX = baseX - 6; cellX <= baseX + 6; cellX++)
            for (int cellZ = baseZ - 6; cellZ <= baseZ + 6; cellZ++) {
                if (Math.floorMod(cellX * 7 + cellZ * 13, 3) != 0) continue;
                double x = cellX * 24.0D - cloudX, z = cellZ * 24.0D - viewer.field_70161_v;
                renderer.box(x, y, z, x + 16.0D, y + 4.0D, z + 16.0D, color);
            }
        Tessellator.func_178181_a().func_78381_a();
        GlStateManager.func_179084_k();
    }
}
