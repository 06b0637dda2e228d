// Stand-in for Forge: net.minecraftforge.client.ForgeHooksClient, written from 002_forge's callers.
package net.minecraftforge.client;

import net.minecraftforge.client.event.MouseEvent;
import net.minecraftforge.common.MinecraftForge;

public final class ForgeHooksClient {
    private ForgeHooksClient() {}

    /** Posts the current LWJGL mouse event; true when a listener canceled it. */
    public static boolean postMouseEvent() { return MinecraftForge.EVENT_BUS.post(new MouseEvent()); }
}
