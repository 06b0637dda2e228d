// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.network.play.server.S23PacketBlockChange, written from 002_forge's callers.
package net.minecraft.network.play.server;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.Packet;
import net.minecraft.util.BlockPos;

public class S23PacketBlockChange implements Packet<NetHandlerPlayClient> {
    private final BlockPos position;
    private final IBlockState state;

    /**
     * The game's constructor reads the state from a world at the position; here the state is
     * passed in.
     */
    public S23PacketBlockChange(BlockPos position, IBlockState state) {
        this.position = position;
        this.state = state;
    }

    public BlockPos func_179827_b() { return position; }

    public IBlockState func_180728_a() { return state; }

    @Override
    public void processPacket(NetHandlerPlayClient handler) { handler.handleBlockChange(this); }
}
