// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.network.PacketThreadUtil, written from 002_forge's callers.
package net.minecraft.network;

import net.minecraft.util.IThreadListener;

public final class PacketThreadUtil {
    private PacketThreadUtil() {}

    /** Packets are handled on the game thread: off it, the caller stops here. */
    public static void onGameThread(Packet packet, Object handler, IThreadListener listener) {
        if (!listener.func_152345_ab()) throw new IllegalStateException("Packet handled off the game thread");
    }
}
