// Stand-in for Forge: net.minecraftforge.client.event.GuiOpenEvent, written from 002_forge's callers.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiScreen;
import net.minecraftforge.fml.common.eventhandler.Event;

public class GuiOpenEvent extends Event {
    public GuiScreen gui;

    public GuiOpenEvent(GuiScreen gui) { this.gui = gui; }

    @Override
    public boolean isCancelable() { return true; }
}
