// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.network.play.server.S19PacketEntityStatus, written from 002_forge's callers.
package net.minecraft.network.play.server;

import net.minecraft.entity.Entity;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.Packet;
import net.minecraft.world.World;

public class S19PacketEntityStatus implements Packet<NetHandlerPlayClient> {
    private final int entityId;
    private final byte opCode;

    public S19PacketEntityStatus(Entity entity, byte opCode) {
        entityId = entity.func_145782_y();
        this.opCode = opCode;
    }

    public byte func_149160_c() { return opCode; }

    /**
     * Scans the loaded entity list for the id, where the game asks the world's getEntityByID.
     */
    public Entity func_149161_a(World world) {
        for (Entity entity : world.field_72996_f) if (entity.func_145782_y() == entityId) return entity;
        return null;
    }

    @Override
    public void processPacket(NetHandlerPlayClient handler) { handler.handleStatus(this); }
}
