// Stand-in for Forge: net.minecraftforge.client.ClientCommandHandler, written from 002_forge's callers.
package net.minecraftforge.client;

import net.minecraft.command.CommandHandler;

public class ClientCommandHandler extends CommandHandler {
    public static final ClientCommandHandler instance = new ClientCommandHandler();
}
