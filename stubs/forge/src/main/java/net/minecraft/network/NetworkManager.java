// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.network.NetworkManager, written from 002_forge's callers.
package net.minecraft.network;

import java.net.SocketAddress;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

public class NetworkManager extends SimpleChannelInboundHandler<Packet> {
    private final boolean local;
    private final io.netty.channel.embedded.EmbeddedChannel channel;
    private SocketAddress remoteAddress;
    private Object packetListener;
    private NetworkManager peer;

    /** The channel is an in-memory one; inbound packets reach "packet_handler" (this manager). */
    public NetworkManager(boolean local) {
        this.local = local;
        // The channel wants a handler at its creation: this one puts the manager in its place.
        channel = new io.netty.channel.embedded.EmbeddedChannel(new io.netty.channel.ChannelInitializer<Channel>() {
            @Override
            protected void initChannel(Channel created) { created.pipeline().addLast("packet_handler", NetworkManager.this); }
        });
        remoteAddress = channel.remoteAddress();
    }

    /** Joins the two managers as a local connection does: what one sends, the other receives. */
    public void connectTo(NetworkManager other) {
        peer = other;
        other.peer = this;
    }

    /** The handler that the received packets go to. */
    public void setNetHandler(Object handler) { packetListener = handler; }

    public void setRemoteAddress(SocketAddress address) { remoteAddress = address; }

    public Channel channel() { return channel; }

    public boolean func_150731_c() { return local; }

    public SocketAddress func_74430_c() { return remoteAddress; }

    /** Sends the packet down the channel to the other end; with no other end it is dropped. */
    public void func_179290_a(Packet packet) {
        channel.writeOutbound(packet);
        for (Object sent = channel.readOutbound(); sent != null; sent = channel.readOutbound()) {
            if (peer != null) peer.channel.writeInbound(sent);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void channelRead0(ChannelHandlerContext context, Packet packet) {
        if (packetListener != null) packet.processPacket(packetListener);
    }
}
