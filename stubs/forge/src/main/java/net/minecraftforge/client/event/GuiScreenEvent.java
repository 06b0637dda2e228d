// Stand-in for Forge: net.minecraftforge.client.event.GuiScreenEvent, written from 002_forge's callers.
package net.minecraftforge.client.event;

import java.util.List;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraftforge.fml.common.eventhandler.Event;

public class GuiScreenEvent extends Event {
    public final GuiScreen gui;

    public GuiScreenEvent(GuiScreen gui) { this.gui = gui; }

    /**
     * Only the cancelable Pre exists here and for mouse input; Forge also has a Post kind of each.
     */
    public static class KeyboardInputEvent extends GuiScreenEvent {
        public KeyboardInputEvent(GuiScreen gui) { super(gui); }

        public static class Pre extends KeyboardInputEvent {
            public Pre(GuiScreen gui) { super(gui); }

            @Override
            public boolean isCancelable() { return true; }
        }
    }

    public static class MouseInputEvent extends GuiScreenEvent {
        public MouseInputEvent(GuiScreen gui) { super(gui); }

        public static class Pre extends MouseInputEvent {
            public Pre(GuiScreen gui) { super(gui); }

            @Override
            public boolean isCancelable() { return true; }
        }
    }

    /**
     * Only Post exists here; Forge also posts a cancelable InitGuiEvent.Pre before the buttons are
     * set up.
     */
    public static class InitGuiEvent extends GuiScreenEvent {
        public final List<GuiButton> buttonList;

        public InitGuiEvent(GuiScreen gui, List<GuiButton> buttonList) {
            super(gui);
            this.buttonList = buttonList;
        }

        public static class Post extends InitGuiEvent {
            public Post(GuiScreen gui, List<GuiButton> buttonList) { super(gui, buttonList); }
        }
    }

    public static class ActionPerformedEvent extends GuiScreenEvent {
        public final GuiButton button;
        public final List<GuiButton> buttonList;

        public ActionPerformedEvent(GuiScreen gui, GuiButton button, List<GuiButton> buttonList) {
            super(gui);
            this.button = button;
            this.buttonList = buttonList;
        }

        public static class Pre extends ActionPerformedEvent {
            public Pre(GuiScreen gui, GuiButton button, List<GuiButton> buttonList) { super(gui, button, buttonList); }

            @Override
            public boolean isCancelable() { return true; }
        }
    }
}
