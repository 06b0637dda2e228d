// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.command.ICommandSender, written from 002_forge's callers.
package net.minecraft.command;

import net.minecraft.util.IChatComponent;

public interface ICommandSender {
    void func_145747_a(IChatComponent message);
}
