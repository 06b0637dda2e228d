// Stand-in for FML: net.minecraftforge.fml.common.FMLCommonHandler, written from 002_forge's callers.
package net.minecraftforge.fml.common;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.EventBus;
import net.minecraftforge.fml.common.gameevent.InputEvent;

public class FMLCommonHandler {
    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();

    public static FMLCommonHandler instance() { return INSTANCE; }

    /** One bus for FML's and Forge's events. */
    public EventBus bus() { return MinecraftForge.EVENT_BUS; }

    public void fireMouseInput() { bus().post(new InputEvent.MouseInputEvent()); }

    public void fireKeyInput() { bus().post(new InputEvent.KeyInputEvent()); }
}
