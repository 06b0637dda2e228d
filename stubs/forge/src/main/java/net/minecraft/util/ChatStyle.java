// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.util.ChatStyle, written from 002_forge's callers.
package net.minecraft.util;

public class ChatStyle {
    private Object clickEvent;
    private Object hoverEvent;

    public Object func_150235_h() { return clickEvent; }

    public Object func_150210_i() { return hoverEvent; }
}
