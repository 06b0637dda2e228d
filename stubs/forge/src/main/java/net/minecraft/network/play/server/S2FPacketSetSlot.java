// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.network.play.server.S2FPacketSetSlot, written from 002_forge's callers.
package net.minecraft.network.play.server;

import net.minecraft.item.ItemStack;
import net.minecraft.network.Packet;

public class S2FPacketSetSlot implements Packet {
    private final int windowId;
    private final int slot;
    private final ItemStack item;

    public S2FPacketSetSlot(int windowId, int slot, ItemStack item) {
        this.windowId = windowId;
        this.slot = slot;
        this.item = item;
    }

    public int func_149175_c() { return windowId; }

    public int func_149173_d() { return slot; }

    public ItemStack func_149174_e() { return item; }
}
