// Stand-in for Minecraft 1.8.9 as Forge runs it: net.minecraft.network.play.server.S14PacketEntity, an entity's step and look as the server sends them; a class no project line names, written for the world file's server.
package net.minecraft.network.play.server;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.Entity;
import net.minecraft.network.Packet;
import net.minecraft.world.World;

public class S14PacketEntity implements Packet<NetHandlerPlayClient> {
    private final int entityId;
    /** The step in 32nds of a block. */
    private final byte dx;
    private final byte dy;
    private final byte dz;
    private final float yaw;
    private final float pitch;
    private final boolean onGround;

    public S14PacketEntity(int entityId, byte dx, byte dy, byte dz, float yaw, float pitch, boolean onGround) {
        this.entityId = entityId;
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
        this.yaw = yaw;
        this.pitch = pitch;
        this.onGround = onGround;
    }

    public Entity entity(World world) {
        for (Entity entity : world.field_72996_f) if (entity.func_145782_y() == entityId) return entity;
        return null;
    }

    public double dx() { return dx / 32.0D; }

    public double dy() { return dy / 32.0D; }

    public double dz() { return dz / 32.0D; }

    public float yaw() { return yaw; }

    public float pitch() { return pitch; }

    public boolean onGround() { return onGround; }

    @Override
    public void processPacket(NetHandlerPlayClient handler) { handler.handleEntityMovement(this); }
}
