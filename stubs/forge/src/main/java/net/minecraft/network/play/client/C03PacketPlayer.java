// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.network.play.client.C03PacketPlayer, written from 002_forge's callers.
package net.minecraft.network.play.client;

import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.Packet;

public class C03PacketPlayer implements Packet<NetHandlerPlayServer> {
    private final double x;
    private final double y;
    private final double z;
    private final float yaw;
    private final float pitch;
    private final boolean onGround;
    private final boolean moving;
    private final boolean rotating;

    /**
     * The game sets position and look only through its C04, C05 and C06 subclasses; this stub
     * takes all eight values in one constructor.
     */
    public C03PacketPlayer(double x, double y, double z, float yaw, float pitch, boolean onGround, boolean moving, boolean rotating) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        this.onGround = onGround;
        this.moving = moving;
        this.rotating = rotating;
    }

    public double func_149464_c() { return x; }

    public double func_149467_d() { return y; }

    public double func_149472_e() { return z; }

    public float func_149462_g() { return yaw; }

    public float func_149470_h() { return pitch; }

    public boolean func_149465_i() { return onGround; }

    public boolean func_149466_j() { return moving; }

    public boolean func_149463_k() { return rotating; }

    @Override
    public void processPacket(NetHandlerPlayServer handler) { handler.processPlayer(this); }
}
