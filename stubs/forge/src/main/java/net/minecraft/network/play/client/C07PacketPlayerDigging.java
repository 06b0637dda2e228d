// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.network.play.client.C07PacketPlayerDigging, written from 002_forge's callers.
package net.minecraft.network.play.client;

import net.minecraft.network.Packet;
import net.minecraft.util.BlockPos;

/**
 * On receipt this packet is dropped, while the game hands it to processPlayerDigging.
 */
public class C07PacketPlayerDigging implements Packet {
    private final BlockPos position;
    private final Action status;

    public C07PacketPlayerDigging(Action status, BlockPos position) {
        this.status = status;
        this.position = position;
    }

    public BlockPos func_179715_a() { return position; }

    public Action func_180762_c() { return status; }

    public enum Action { START_DESTROY_BLOCK, ABORT_DESTROY_BLOCK, STOP_DESTROY_BLOCK, DROP_ALL_ITEMS, DROP_ITEM, RELEASE_USE_ITEM }
}
