// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.network.play.server.S08PacketPlayerPosLook, written from 002_forge's callers.
package net.minecraft.network.play.server;

import java.util.Set;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.Packet;

public class S08PacketPlayerPosLook implements Packet<NetHandlerPlayClient> {
    private final double x;
    private final double y;
    private final double z;
    private final float yaw;
    private final float pitch;
    private final Set<EnumFlags> flags;

    public S08PacketPlayerPosLook(double x, double y, double z, float yaw, float pitch, Set<EnumFlags> flags) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        this.flags = flags;
    }

    public double func_148932_c() { return x; }

    public double func_148928_d() { return y; }

    public double func_148933_e() { return z; }

    public float func_148931_f() { return yaw; }

    public float func_148930_g() { return pitch; }

    public Set<EnumFlags> func_179834_f() { return flags; }

    @Override
    public void processPacket(NetHandlerPlayClient handler) { handler.func_147258_a(this); }

    /**
     * The game's enum also packs these flags into bits for sending; this stub keeps only the
     * names.
     */
    public enum EnumFlags { X, Y, Z, Y_ROT, X_ROT }
}
