// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.network.play.client.C0BPacketEntityAction, written from 002_forge's callers.
package net.minecraft.network.play.client;

import net.minecraft.network.Packet;

public class C0BPacketEntityAction implements Packet {
    private final Action action;

    public C0BPacketEntityAction(Action action) { this.action = action; }

    public Action func_180764_b() { return action; }

    public enum Action { START_SNEAKING, STOP_SNEAKING, STOP_SLEEPING, START_SPRINTING, STOP_SPRINTING, RIDING_JUMP, OPEN_INVENTORY }
}
