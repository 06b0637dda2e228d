// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.network.play.server.S06PacketUpdateHealth, written from 002_forge's callers.
package net.minecraft.network.play.server;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.Packet;

public class S06PacketUpdateHealth implements Packet<NetHandlerPlayClient> {
    private final float health;

    public S06PacketUpdateHealth(float health) { this.health = health; }

    public float func_149332_c() { return health; }

    @Override
    public void processPacket(NetHandlerPlayClient handler) { handler.handleHealth(this); }
}
