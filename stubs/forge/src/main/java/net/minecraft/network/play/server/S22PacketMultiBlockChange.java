// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.network.play.server.S22PacketMultiBlockChange, written from 002_forge's callers.
package net.minecraft.network.play.server;

import net.minecraft.network.Packet;
import net.minecraft.util.BlockPos;

public class S22PacketMultiBlockChange implements Packet {
    private final BlockPos[] changedBlocks;

    public S22PacketMultiBlockChange(BlockPos... changedBlocks) { this.changedBlocks = changedBlocks; }

    public BlockPos[] func_179844_a() { return changedBlocks; }
}
