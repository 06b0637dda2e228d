// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.item.ItemBlock, written from 002_forge's callers.
package net.minecraft.item;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.BlockPos;
import net.minecraft.util.EnumFacing;
import net.minecraft.world.World;

public class ItemBlock extends Item {
    private final Block block;

    public ItemBlock(Block block) {
        super(EnumAction.NONE, 0);
        this.block = block;
    }

    public Block func_179223_d() { return block; }

    /** The block can go on the clicked side when the space beside it is free. */
    public boolean func_179222_a(World world, BlockPos pos, EnumFacing side, EntityPlayer player, ItemStack stack) {
        return world.func_175623_d(pos.func_177972_a(side));
    }
}
