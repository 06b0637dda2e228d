// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.multiplayer.PlayerControllerMP, written from 002_forge's callers.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.network.play.client.C02PacketUseEntity;
import net.minecraft.network.play.client.C08PacketPlayerBlockPlacement;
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

    /** Tells the server of the attack, unless a listener of Forge's AttackEntityEvent cancels it; an enchanted weapon's hit shows its magic sparks. */
    public void attackEntity(EntityPlayer player, Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(player, target))) return;
        minecraft.func_147114_u().addToSendQueue(new C02PacketUseEntity(target, C02PacketUseEntity.Action.ATTACK));
        ItemStack held = player.func_70694_bm();
        if (held != null && held.enchanted && player instanceof EntityPlayerSP) ((EntityPlayerSP) player).func_71047_c(target);
    }


    /** Places the held block against the clicked side and tells the server of the click; true when a block was placed. */
    public boolean func_178890_a(EntityPlayerSP player, WorldClient world, ItemStack stack, BlockPos pos, EnumFacing side, Vec3 hit) {
        boolean placed = stack != null && stack.func_77973_b() instanceof ItemBlock
                && ((ItemBlock) stack.func_77973_b()).func_179222_a(world, pos, side, player, stack);
        if (placed) world.func_180501_a(pos.func_177972_a(side), ((ItemBlock) stack.func_77973_b()).func_179223_d().func_176223_P(), 3);
        minecraft.func_147114_u().addToSendQueue(new C08PacketPlayerBlockPlacement(pos, side.ordinal(), stack, (float) (hit.field_72450_a - pos.func_177958_n()),
                (float) (hit.field_72448_b - pos.func_177956_o()), (float) (hit.field_72449_c - pos.func_177952_p())));
        return placed;
    }
}
