// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.multiplayer.WorldClient, written from 002_forge's callers.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.util.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldSettings;
import net.minecraft.world.chunk.Chunk;

public class WorldClient extends World {
    private final Map<Integer, Entity> entitiesById = new HashMap<>();

    public WorldClient(WorldSettings settings) { super(settings.seed, true); }

    public void func_73027_a(int id, Entity entity) {
        Entity old = entitiesById.put(id, entity);
        if (old != null) func_72973_f(old);
        entity.entityId = id;
        func_72838_d(entity);
    }

    public Entity func_73028_b(int id) {
        Entity entity = entitiesById.remove(id);
        if (entity != null) func_72973_f(entity);
        return entity;
    }

    public void func_73029_E(int x, int y, int z) {}

    public boolean func_180503_b(BlockPos pos, IBlockState state) { return func_180501_a(pos, state, 3); }

    public Chunk func_175726_f(BlockPos pos) { return new Chunk(this); }
}
