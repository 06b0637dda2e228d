// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.command.CommandHandler, written from 002_forge's callers.
package net.minecraft.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.util.ChatComponentText;

public class CommandHandler {
    private final Map<String, ICommand> commandMap = new HashMap<>();

    public ICommand func_71560_a(ICommand command) {
        commandMap.put(command.func_71517_b(), command);
        for (String alias : command.getCommandAliases()) commandMap.putIfAbsent(alias, command);
        return command;
    }

    /** Runs "/name args..." when a command of that name is known and the sender may use it; 1 when run or failed with its message shown. */
    public int executeCommand(ICommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split(" ");
        ICommand command = commandMap.get(words[0]);
        if (command == null || !command.func_71519_b(sender)) return 0;
        try {
            command.func_71515_b(sender, Arrays.copyOfRange(words, 1, words.length));
        } catch (CommandException e) {
            sender.func_145747_a(new ChatComponentText(e.getMessage()));
        }
        return 1;
    }
}
