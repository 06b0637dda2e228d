// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.network.NetHandlerPlayServer, written from 002_forge's callers.
package net.minecraft.network;

import net.minecraft.entity.player.EntityPlayerMP;

public class NetHandlerPlayServer {
    private final EntityPlayerMP player;

    public NetHandlerPlayServer(EntityPlayerMP player) { this.player = player; }

    public void func_147364_a(double x, double y, double z, float yaw, float pitch) {
        player.func_70107_b(x, y, z);
        player.field_70177_z = yaw;
        player.field_70125_A = pitch;
    }
}
