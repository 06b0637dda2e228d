// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.multiplayer.PlayerControllerMP, written from 002_forge's callers.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.util.BlockPos;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

public class PlayerControllerMP {
    private final Minecraft minecraft;
    private boolean isHittingBlock;
    /** Spectators neither break nor place. */
    public boolean spectator;

    public PlayerControllerMP(Minecraft minecraft) { this.minecraft = minecraft; }

    public float func_78757_d() { return 5.0F; }

    public boolean func_178887_k() { return spectator; }

    public boolean func_181040_m() { return isHittingBlock; }

    public void func_78766_c(EntityPlayer player) { player.itemInUse = null; }

    /** Attacks the entity, unless a listener of Forge's AttackEntityEvent cancels it: a living target is hurt. */
    public void attackEntity(EntityPlayer player, Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(player, target))) return;
        if (target instanceof EntityLivingBase) ((EntityLivingBase) target).field_70737_aN = 10;
    }

    /** Places the held block against the clicked side; true when a block was placed. */
    public boolean func_178890_a(EntityPlayerSP player, WorldClient world, ItemStack stack, BlockPos pos, EnumFacing side, Vec3 hit) {
        if (stack == null || !(stack.func_77973_b() instanceof ItemBlock)) return false;
        ItemBlock item = (ItemBlock) stack.func_77973_b();
        if (!item.func_179222_a(world, pos, side, player, stack)) return false;
        world.func_180501_a(pos.func_177972_a(side), item.func_179223_d().func_176223_P(), 3);
        return true;
    }
}
