// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.multiplayer.WorldClient, written from 002_forge's callers.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.scoreboard.Score;
import net.minecraft.scoreboard.ScoreObjective;
import net.minecraft.scoreboard.Scoreboard;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityBanner;
import net.minecraft.tileentity.TileEntityEnchantmentTable;
import net.minecraft.tileentity.TileEntitySign;
import net.minecraft.util.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldSettings;
import net.minecraft.world.chunk.Chunk;

public class WorldClient extends World {
    private static final Map<String, Block> BLOCKS = new HashMap<>();
    static {
        BLOCKS.put("stone", Blocks.field_150348_b);
        BLOCKS.put("stonebrick", Blocks.field_150417_aV);
        BLOCKS.put("glass", Blocks.field_150359_w);
        BLOCKS.put("chest", Blocks.field_150486_ae);
        BLOCKS.put("tallgrass", Blocks.field_150329_H);
        BLOCKS.put("deadbush", Blocks.field_150330_I);
        BLOCKS.put("yellow_flower", Blocks.field_150327_N);
        BLOCKS.put("red_flower", Blocks.field_150328_O);
        BLOCKS.put("brown_mushroom", Blocks.field_150338_P);
        BLOCKS.put("red_mushroom", Blocks.field_150337_Q);
        BLOCKS.put("water", Blocks.water);
        BLOCKS.put("fire", Blocks.fire);
    }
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

    /** The world file's block of the name, or null. */
    public static Block blockNamed(String name) { return BLOCKS.get(name); }

    /** A block of the world file, x,y,z,name: a block by its name, or a sign, banner or enchanting_table as a tile entity. */
    public void placeFromWorldFile(String[] value) {
        BlockPos pos = new BlockPos(Integer.parseInt(value[0].trim()), Integer.parseInt(value[1].trim()), Integer.parseInt(value[2].trim()));
        String name = value[3].trim();
        TileEntity tile = name.equals("sign") ? new TileEntitySign() : name.equals("banner") ? new TileEntityBanner()
                : name.equals("enchanting_table") ? new TileEntityEnchantmentTable() : null;
        if (tile != null) {
            tile.pos = pos;
            addTileEntity(tile);
        } else if (BLOCKS.containsKey(name)) {
            func_180501_a(pos, BLOCKS.get(name).func_176223_P(), 3);
        } else {
            throw new IllegalArgumentException("Unknown block in the world file: " + name);
        }
    }

    /** A sidebar key of the world file: sidebar=heading names the objective shown at the side, sidebar.<n>=line,points adds one of its lines. */
    public void sidebarFromWorldFile(String key, String value) {
        Scoreboard board = func_96441_U();
        if (board.func_96539_a(1) == null) board.show(1, new ScoreObjective("Sidebar"));
        ScoreObjective sidebar = board.func_96539_a(1);
        String[] line = value.split(",");
        if (key.equals("sidebar")) sidebar.setDisplayName(value);
        else board.add(new Score(sidebar, line[0].trim(), Integer.parseInt(line[1].trim())));
    }

    /**
     * The body is empty here, while Minecraft's WorldClient uses this call to run the random
     * display ticks of the blocks around the point, which give torches, fire and similar blocks
     * their particles.
     */
    public void func_73029_E(int x, int y, int z) {}

    public boolean func_180503_b(BlockPos pos, IBlockState state) { return func_180501_a(pos, state, 3); }

    /**
     * This returns a new Chunk on every call, where Minecraft returns the loaded chunk that holds
     * the position.
     */
    public Chunk func_175726_f(BlockPos pos) { return new Chunk(this); }
}
