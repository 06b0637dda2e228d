// Stand-in for Minecraft 1.8.9 as Forge runs it: net.minecraft.network.play.client.C01PacketChatMessage, the chat line that the stand-in game sends.
package net.minecraft.network.play.client;

import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.Packet;

public class C01PacketChatMessage implements Packet<NetHandlerPlayServer> {
    private final String message;

    public C01PacketChatMessage(String message) { this.message = message; }

    public String getMessage() { return message; }

    @Override
    public void processPacket(NetHandlerPlayServer handler) { handler.processChatMessage(this); }
}
