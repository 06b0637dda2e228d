// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.command.CommandBase, written from 002_forge's callers.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import net.minecraft.util.BlockPos;

public abstract class CommandBase implements ICommand {
    public int func_82362_a() { return 4; }

    public List<String> getCommandAliases() { return Collections.emptyList(); }

    public boolean func_71519_b(ICommandSender sender) { return func_82362_a() <= 0; }

    public List<String> func_180525_a(ICommandSender sender, String[] args, BlockPos pos) { return null; }

    public boolean isUsernameIndex(String[] args, int index) { return false; }

    public int compareTo(ICommand other) { return func_71517_b().compareTo(other.func_71517_b()); }

    /** The given words that start with the last argument, ignoring case. */
    public static List<String> func_71530_a(String[] args, String... possibilities) {
        String last = args[args.length - 1].toLowerCase(java.util.Locale.ROOT);
        List<String> matches = new ArrayList<>();
        for (String possibility : possibilities)
            if (possibility.toLowerCase(java.util.Locale.ROOT).startsWith(last)) matches.add(possibility);
        return matches;
    }
}
