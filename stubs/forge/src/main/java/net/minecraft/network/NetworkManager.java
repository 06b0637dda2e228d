// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.network.NetworkManager, written from 002_forge's callers.
package net.minecraft.network;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.function.Consumer;
import io.netty.bootstrap.Bootstrap;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.util.concurrent.DefaultThreadFactory;

/**
 * A connection: in memory, where packets reach the joined manager of the other side, or over TCP,
 * which carries no packets: it stands for the link to a server on another program, its address
 * and its end.
 */
public class NetworkManager extends SimpleChannelInboundHandler<Packet> {
    private final boolean local;
    private Channel channel;
    private Object packetListener;
    private NetworkManager peer;

    /** The channel is an in-memory one; inbound packets reach "packet_handler" (this manager). */
    public NetworkManager(boolean local) {
        this.local = local;
        channel = new EmbeddedChannel(handler(manager -> {}, this));
    }

    /** The TCP connections' threads, made at the first connection. */
    private static final class Tcp {
        static final EventLoopGroup LOOP = new NioEventLoopGroup(0, new DefaultThreadFactory("Netty IO", true));
    }

    /** Puts the manager in the new channel's place "packet_handler" and hands it on. */
    private static ChannelInitializer<Channel> handler(Consumer<NetworkManager> made, NetworkManager given) {
        return new ChannelInitializer<Channel>() {
            @Override
            protected void initChannel(Channel created) {
                NetworkManager manager = given != null ? given : new NetworkManager(created);
                created.pipeline().addLast("packet_handler", manager);
                made.accept(manager);
            }
        };
    }

    private NetworkManager(Channel tcp) {
        local = false;
        channel = tcp;
    }

    /** A client's connection over TCP to the address, or an IOException when nobody there takes it. */
    public static NetworkManager connect(InetSocketAddress address) throws IOException {
        NetworkManager[] made = new NetworkManager[1];
        ChannelFuture connected = new Bootstrap().group(Tcp.LOOP).channel(NioSocketChannel.class)
                .handler(handler(manager -> made[0] = manager, null)).connect(address).awaitUninterruptibly();
        if (!connected.isSuccess()) throw new IOException(connected.cause().getMessage(), connected.cause());
        return made[0];
    }

    /** Listens on the address over TCP; each connection taken is handed on. The listening channel is returned. */
    public static Channel listen(InetSocketAddress address, Consumer<NetworkManager> accepted) throws IOException {
        ChannelFuture bound = new ServerBootstrap().group(Tcp.LOOP).channel(NioServerSocketChannel.class)
                .childHandler(handler(accepted, null)).bind(address).awaitUninterruptibly();
        if (!bound.isSuccess()) throw new IOException(bound.cause().getMessage(), bound.cause());
        return bound.channel();
    }

    /** Joins the two managers as a local connection does: what one sends, the other receives. */
    public void connectTo(NetworkManager other) {
        peer = other;
        other.peer = this;
    }

    /** The handler that the received packets go to. */
    public void setNetHandler(Object handler) { packetListener = handler; }

    public Channel channel() { return channel; }

    public boolean func_150731_c() { return local; }

    public SocketAddress func_74430_c() { return channel.remoteAddress(); }

    /** True until the connection ends, from either side. */
    public boolean func_150724_d() { return channel.isOpen(); }

    /** Ends the connection. */
    public void close() { channel.close().awaitUninterruptibly(); }

    /** Sends the packet down the in-memory channel to the other end; with no other end, or over TCP, it is dropped. */
    public void func_179290_a(Packet packet) {
        if (!(channel instanceof EmbeddedChannel)) return;
        EmbeddedChannel memory = (EmbeddedChannel) channel;
        memory.writeOutbound(packet);
        for (Object sent = memory.readOutbound(); sent != null; sent = memory.readOutbound()) {
            if (peer != null) ((EmbeddedChannel) peer.channel).writeInbound(sent);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void channelRead0(ChannelHandlerContext context, Packet packet) {
        if (packetListener != null) packet.processPacket(packetListener);
    }
}
