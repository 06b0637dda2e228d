// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.network.Packet, written from 002_forge's callers.
package net.minecraft.network;

public interface Packet<T> {
    /** Hands the packet to the receiving side's handler; a packet that no handler takes is dropped. */
    default void processPacket(T handler) {}
}
