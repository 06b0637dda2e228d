// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.block.BlockDoublePlant, written from 002_forge's callers.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyEnum;

public class BlockDoublePlant extends Block {
    public static final PropertyEnum<EnumPlantType> field_176493_a = new PropertyEnum<>("variant");
    public static final PropertyEnum<EnumBlockHalf> field_176492_b = new PropertyEnum<>("half");

    public BlockDoublePlant() { super(Material.PLANTS); }

    public enum EnumBlockHalf { UPPER, LOWER }

    public enum EnumPlantType { SUNFLOWER, SYRINGA, GRASS, FERN, ROSE, PAEONIA }
}
