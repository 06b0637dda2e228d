// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.network.play.client.C02PacketUseEntity, written from 002_forge's callers.
package net.minecraft.network.play.client;

import net.minecraft.entity.Entity;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.Packet;
import net.minecraft.world.World;

/**
 * Unlike the game's packet, this stub keeps no hit vector, so INTERACT_AT carries only the entity
 * and action.
 */
public class C02PacketUseEntity implements Packet<NetHandlerPlayServer> {
    private final int entityId;
    private final Action action;

    public C02PacketUseEntity(Entity entity, Action action) {
        entityId = entity.func_145782_y();
        this.action = action;
    }

    public Action func_149565_c() { return action; }

    public Entity func_149564_a(World world) {
        for (Entity entity : world.field_72996_f) if (entity.func_145782_y() == entityId) return entity;
        return null;
    }

    public enum Action { INTERACT, ATTACK, INTERACT_AT }

    @Override
    public void processPacket(NetHandlerPlayServer handler) { handler.processUseEntity(this); }
}
