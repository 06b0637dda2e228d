// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.network.play.client.C08PacketPlayerBlockPlacement, written from 002_forge's callers.
package net.minecraft.network.play.client;

import net.minecraft.item.ItemStack;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.Packet;
import net.minecraft.util.BlockPos;

public class C08PacketPlayerBlockPlacement implements Packet<NetHandlerPlayServer> {
    private final BlockPos position;
    private final int placedBlockDirection;
    private final ItemStack stack;
    private final float facingX;
    private final float facingY;
    private final float facingZ;

    /**
     * The game also has a constructor that takes only the stack, for using an item in the air;
     * this stub needs all six values.
     */
    public C08PacketPlayerBlockPlacement(BlockPos position, int direction, ItemStack stack, float x, float y, float z) {
        this.position = position;
        placedBlockDirection = direction;
        this.stack = stack;
        facingX = x;
        facingY = y;
        facingZ = z;
    }

    public BlockPos func_179724_a() { return position; }

    public int func_149568_f() { return placedBlockDirection; }

    public ItemStack func_149574_g() { return stack; }

    public float func_149573_h() { return facingX; }

    public float func_149569_i() { return facingY; }

    public float func_149575_j() { return facingZ; }

    @Override
    public void processPacket(NetHandlerPlayServer handler) { handler.processPlayerBlockPlacement(this); }
}
