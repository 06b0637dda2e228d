// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.network.NetworkSystem, written from 002_forge's callers.
package net.minecraft.network;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class NetworkSystem {
    private final List<java.net.ServerSocket> endpoints = new ArrayList<>();

    /** Opens a listening socket for LAN play on the given address and port. */
    public void func_151265_a(InetAddress address, int port) throws IOException {
        endpoints.add(new java.net.ServerSocket(port, 50, address));
    }
}
