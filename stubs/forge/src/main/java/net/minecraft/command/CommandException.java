// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.command.CommandException, written from 002_forge's callers.
package net.minecraft.command;

public class CommandException extends Exception {
    private final Object[] errorObjects;

    public CommandException(String message, Object... objects) {
        super(message);
        errorObjects = objects;
    }
}
