// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.network.NetworkSystem, written from 002_forge's callers.
package net.minecraft.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import io.netty.channel.Channel;

/** A server's network end: it listens for TCP connections, keeps those it takes, and can drop them. */
public class NetworkSystem {
    private final List<Channel> endpoints = new ArrayList<>();
    private final List<NetworkManager> connections = new ArrayList<>();

    /** Listens on the given address and port and keeps each connection it takes. */
    public void func_151265_a(InetAddress address, int port) throws IOException {
        endpoints.add(NetworkManager.listen(new InetSocketAddress(address, port), manager -> {
            System.out.println("[Server] Connection from " + manager.func_74430_c());
            synchronized (connections) { connections.add(manager); }
        }));
    }

    /** The connections taken that are still open. */
    public List<NetworkManager> getConnections() {
        synchronized (connections) {
            connections.removeIf(manager -> !manager.func_150724_d());
            return new ArrayList<>(connections);
        }
    }

    /** Ends every connection; the endpoints go on listening. */
    public void dropConnections() {
        for (NetworkManager manager : getConnections()) manager.close();
    }

    /** Stops listening and ends the connections. */
    public void func_151268_b() {
        for (Channel endpoint : endpoints) endpoint.close().awaitUninterruptibly();
        endpoints.clear();
        dropConnections();
    }
}
