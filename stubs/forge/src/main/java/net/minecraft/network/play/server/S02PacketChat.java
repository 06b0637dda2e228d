// Stand-in for Minecraft 1.8.9 as Forge runs it: net.minecraft.network.play.server.S02PacketChat, a chat line from the stand-in's server.
package net.minecraft.network.play.server;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.Packet;
import net.minecraft.util.IChatComponent;

public class S02PacketChat implements Packet<NetHandlerPlayClient> {
    private final IChatComponent message;
    private final byte type;

    public S02PacketChat(IChatComponent message, byte type) {
        this.message = message;
        this.type = type;
    }

    public IChatComponent getChatComponent() { return message; }

    public byte getType() { return type; }

    @Override
    public void processPacket(NetHandlerPlayClient handler) { handler.handleChat(this); }
}
