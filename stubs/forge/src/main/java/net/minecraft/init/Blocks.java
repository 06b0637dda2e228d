// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.init.Blocks, written from 002_forge's callers.
package net.minecraft.init;

import net.minecraft.block.Block;
import net.minecraft.block.BlockDoublePlant;
import net.minecraft.block.material.Material;

public final class Blocks {
    public static final Block field_150348_b = new Block(Material.ROCK);
    public static final Block field_150417_aV = new Block(Material.ROCK);
    public static final Block field_150359_w = new Block(Material.ROCK);
    public static final Block field_150486_ae = new Block(Material.ROCK);
    public static final Block field_150329_H = new Block(Material.PLANTS);
    public static final Block field_150328_O = new Block(Material.PLANTS);
    public static final Block field_150327_N = new Block(Material.PLANTS);
    public static final Block field_150330_I = new Block(Material.PLANTS);
    public static final Block field_150337_Q = new Block(Material.PLANTS);
    public static final Block field_150338_P = new Block(Material.PLANTS);
    public static final Block water = new Block(Material.WATER);
    public static final Block fire = new Block(Material.FIRE);
    public static final BlockDoublePlant field_150398_cm = new BlockDoublePlant();
    /** The superflat world's layers. */
    public static final Block bedrock = new Block(Material.ROCK);
    /**
     * Dirt and grass share rock's material in this stub; Minecraft gives each its own.
     */
    public static final Block dirt = new Block(Material.ROCK);
    public static final Block grass = new Block(Material.ROCK);

    private Blocks() {}
}
