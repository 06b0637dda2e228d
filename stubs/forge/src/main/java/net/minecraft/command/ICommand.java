// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.command.ICommand, written from 002_forge's callers.
package net.minecraft.command;

import java.util.List;
import net.minecraft.util.BlockPos;

public interface ICommand extends Comparable<ICommand> {
    String func_71517_b();

    String func_71518_a(ICommandSender sender);

    List<String> getCommandAliases();

    void func_71515_b(ICommandSender sender, String[] args) throws CommandException;

    boolean func_71519_b(ICommandSender sender);

    List<String> func_180525_a(ICommandSender sender, String[] args, BlockPos pos);

    boolean isUsernameIndex(String[] args, int index);
}
