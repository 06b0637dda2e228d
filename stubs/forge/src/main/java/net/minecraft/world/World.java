// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.world.World, written from 002_forge's callers.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.scoreboard.Scoreboard;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.BlockPos;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ITickable;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraft.world.border.WorldBorder;

public abstract class World implements IBlockAccess {
    public final List<EntityPlayer> field_73010_i;
    public final List<Entity> field_72996_f;
    public final WorldProvider field_73011_w = new WorldProvider();
    public final boolean field_72995_K;
    protected final Map<BlockPos, IBlockState> blocks;
    public final List<TileEntity> loadedTileEntityList;
    private final List<IWorldAccess> worldAccesses;
    private final Scoreboard scoreboard = new Scoreboard();
    private final WorldBorder worldBorder = new WorldBorder();
    private final GameRules gameRules;
    private final long seed;
    /** The world whose blocks, entities, watchers, rules and time this one shares, or null. */
    private final World shared;
    private long worldTime;
    public float rainStrength;
    public float thunderStrength;

    protected World(long seed, boolean remote) { this(null, seed, remote); }

    /** A world that keeps the shared world's blocks, entities, tile entities, watchers, rules and time, as the integrated server's keeps the client's. */
    protected World(World shared, long seed, boolean remote) {
        this.seed = seed;
        this.shared = shared;
        field_72995_K = remote;
        field_73010_i = shared != null ? shared.field_73010_i : new ArrayList<>();
        field_72996_f = shared != null ? shared.field_72996_f : new ArrayList<>();
        blocks = shared != null ? shared.blocks : new HashMap<>();
        loadedTileEntityList = shared != null ? shared.loadedTileEntityList : new ArrayList<>();
        worldAccesses = shared != null ? shared.worldAccesses : new ArrayList<>();
        gameRules = shared != null ? shared.gameRules : new GameRules();
    }

    public long func_72820_D() { return shared != null ? shared.func_72820_D() : worldTime; }

    public void func_72877_b(long time) {
        if (shared != null) shared.func_72877_b(time);
        else worldTime = time;
    }

    public long func_72905_C() { return seed; }

    public float func_72826_c(float partialTicks) { return field_73011_w.func_76563_a(worldTime, partialTicks); }

    public float func_72929_e(float partialTicks) { return func_72826_c(partialTicks) * (float) Math.PI * 2.0F; }

    public float func_72867_j(float partialTicks) { return rainStrength; }

    public float func_72819_i(float partialTicks) { return thunderStrength * func_72867_j(partialTicks); }

    public Scoreboard func_96441_U() { return scoreboard; }

    public WorldBorder func_175723_af() { return worldBorder; }

    public GameRules func_82736_K() { return gameRules; }

    public IBlockState func_180495_p(BlockPos pos) { return blocks.get(pos); }

    /** The block at the point, or null. */
    public IBlockState blockAt(double x, double y, double z) { return blocks.get(new BlockPos(x, y, z)); }

    public boolean func_175623_d(BlockPos pos) {
        IBlockState state = blocks.get(pos);
        return state == null || state.func_177230_c().func_149688_o() == Material.field_151579_a;
    }

    /** Sets (or, with null, clears) the block; true when it changed, and then the world's watchers are told. */
    public boolean func_180501_a(BlockPos pos, IBlockState state, int flags) {
        IBlockState old = state == null ? blocks.remove(pos) : blocks.put(pos, state);
        if (old == state) return false;
        for (IWorldAccess access : worldAccesses) access.func_174960_a(pos);
        return true;
    }

    /** The positions that hold a block. */
    public Set<BlockPos> getBlockPositions() { return blocks.keySet(); }

    public void addWorldAccess(IWorldAccess access) { worldAccesses.add(access); }

    public void addTileEntity(TileEntity tile) {
        tile.setWorld(this);
        loadedTileEntityList.add(tile);
    }

    /** One tick of the entities (the local player moves on its own) and of the tile entities that tick. */
    public void updateEntities() {
        for (Entity entity : new ArrayList<>(field_72996_f)) entity.func_70071_h_();
        for (TileEntity tile : loadedTileEntityList) if (tile instanceof ITickable) ((ITickable) tile).func_73660_a();
    }

    public boolean func_72838_d(Entity entity) {
        field_72996_f.add(entity);
        if (entity instanceof EntityPlayer) field_73010_i.add((EntityPlayer) entity);
        return true;
    }

    public void func_72973_f(Entity entity) {
        entity.field_70128_L = true;
        field_72996_f.remove(entity);
        field_73010_i.remove(entity);
    }

    /** Unit boxes of the solid blocks the given box touches. */
    public List<AxisAlignedBB> func_72945_a(Entity entity, AxisAlignedBB box) {
        List<AxisAlignedBB> boxes = new ArrayList<>();
        for (int x = (int) Math.floor(box.field_72340_a); x < Math.ceil(box.field_72336_d); x++)
            for (int y = (int) Math.floor(box.field_72338_b) - 1; y < Math.ceil(box.field_72337_e); y++)
                for (int z = (int) Math.floor(box.field_72339_c); z < Math.ceil(box.field_72334_f); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    IBlockState state = blocks.get(pos);
                    if (state == null || !state.func_177230_c().func_149688_o().isSolid()) continue;
                    AxisAlignedBB block = state.func_177230_c().func_180646_a(this, pos);
                    if (block.intersects(box)) boxes.add(block);
                }
        return boxes;
    }

    /** Steps along the ray in small increments and reports the first block face it enters. */
    public MovingObjectPosition func_147447_a(Vec3 start, Vec3 end, boolean stopOnLiquid, boolean ignoreNoBox, boolean returnLastUncollidable) {
        double length = start.func_72438_d(end);
        int steps = Math.max(1, (int) Math.ceil(length * 64));
        BlockPos previous = new BlockPos(start.field_72450_a, start.field_72448_b, start.field_72449_c);
        for (int i = 1; i <= steps; i++) {
            double t = (double) i / steps;
            Vec3 point = new Vec3(start.field_72450_a + (end.field_72450_a - start.field_72450_a) * t,
                    start.field_72448_b + (end.field_72448_b - start.field_72448_b) * t,
                    start.field_72449_c + (end.field_72449_c - start.field_72449_c) * t);
            BlockPos pos = new BlockPos(point.field_72450_a, point.field_72448_b, point.field_72449_c);
            IBlockState state = blocks.get(pos);
            // Water and fire let the ray through.
            if (!func_175623_d(pos) && state.func_177230_c().func_149688_o() != Material.WATER && state.func_177230_c().func_149688_o() != Material.FIRE) {
                EnumFacing side = EnumFacing.UP;
                for (EnumFacing facing : EnumFacing.values()) if (pos.func_177972_a(facing).equals(previous)) side = facing;
                return new MovingObjectPosition(MovingObjectPosition.MovingObjectType.BLOCK, point, side, pos);
            }
            previous = pos;
        }
        return returnLastUncollidable ? new MovingObjectPosition(MovingObjectPosition.MovingObjectType.MISS, end, EnumFacing.UP, previous) : null;
    }

    /** The world's watchers, the renderer among them, are told of the particle. */
    public void func_175688_a(EnumParticleTypes type, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, int... parameters) {
        for (IWorldAccess access : worldAccesses) access.func_180442_a(type.func_179348_c(), false, x, y, z, xSpeed, ySpeed, zSpeed, parameters);
    }
}
