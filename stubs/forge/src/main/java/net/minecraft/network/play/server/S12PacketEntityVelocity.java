// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.network.play.server.S12PacketEntityVelocity, written from 002_forge's callers.
package net.minecraft.network.play.server;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.Packet;

public class S12PacketEntityVelocity implements Packet<NetHandlerPlayClient> {
    private final int entityId;
    private final int motionX;
    private final int motionY;
    private final int motionZ;

    /** Motion in blocks per tick, carried as 1/8000ths. */
    public S12PacketEntityVelocity(int entityId, double x, double y, double z) {
        this.entityId = entityId;
        motionX = (int) (x * 8000.0D);
        motionY = (int) (y * 8000.0D);
        motionZ = (int) (z * 8000.0D);
    }

    public int func_149412_c() { return entityId; }

    public int func_149411_d() { return motionX; }

    public int func_149410_e() { return motionY; }

    public int func_149409_f() { return motionZ; }

    @Override
    public void processPacket(NetHandlerPlayClient handler) { handler.func_147244_a(this); }
}
