// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.world.WorldServer, written from 002_forge's callers.
package net.minecraft.world;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityTracker;
import net.minecraft.init.Blocks;
import net.minecraft.util.BlockPos;

public class WorldServer extends World {
    private static final Map<String, Block> LAYERS = new HashMap<>();
    static {
        LAYERS.put("minecraft:bedrock", Blocks.bedrock);
        LAYERS.put("minecraft:dirt", Blocks.dirt);
        LAYERS.put("minecraft:grass", Blocks.grass);
        LAYERS.put("minecraft:stone", Blocks.field_150348_b);
    }
    /** The flat world's blocks reach this far from the spawn, along x and z. */
    private static final int FLAT_RADIUS = 48;
    private final EntityTracker entityTracker = new EntityTracker();
    /** The height on which a player stands at the spawn. */
    private int spawnHeight = 64;

    /** The integrated server's world: it shares the client's, and a flat world lays its generator options' layers there. */
    public WorldServer(World shared, WorldSettings settings) {
        super(shared, settings.seed, false);
        if (settings.worldType == WorldType.field_77138_c) generateFlat(settings.generatorOptions);
    }

    /** "3;<layers>;<biome>;<options>", the layers [count*]minecraft:<block> from the bottom up, laid around the spawn. */
    private void generateFlat(String options) {
        String[] parts = options.split(";");
        if (parts.length < 2 || !parts[0].equals("3")) throw new IllegalArgumentException("Unknown flat generator options: " + options);
        int y = 0;
        for (String layer : parts[1].split(",")) {
            int star = layer.indexOf('*');
            int count = star < 0 ? 1 : Integer.parseInt(layer.substring(0, star).trim());
            Block block = LAYERS.get(layer.substring(star + 1).trim());
            if (block == null) throw new IllegalArgumentException("Unknown flat layer: " + layer);
            for (int top = y + count; y < top; y++)
                for (int x = -FLAT_RADIUS; x < FLAT_RADIUS; x++)
                    for (int z = -FLAT_RADIUS; z < FLAT_RADIUS; z++) blocks.put(new BlockPos(x, y, z), block.func_176223_P());
        }
        spawnHeight = y;
    }

    public int spawnHeight() { return spawnHeight; }

    public EntityTracker func_73039_n() { return entityTracker; }

    @Override
    public boolean func_72838_d(Entity entity) {
        entityTracker.track(entity);
        return super.func_72838_d(entity);
    }
}
