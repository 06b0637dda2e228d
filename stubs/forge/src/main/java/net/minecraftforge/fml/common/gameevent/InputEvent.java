// Stand-in for FML: net.minecraftforge.fml.common.gameevent.InputEvent, written from 002_forge's callers.
package net.minecraftforge.fml.common.gameevent;

import net.minecraftforge.fml.common.eventhandler.Event;

public class InputEvent extends Event {
    public static class KeyInputEvent extends InputEvent {}

    public static class MouseInputEvent extends InputEvent {}
}
