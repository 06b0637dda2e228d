// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.server.management.ServerConfigurationManager, written from 002_forge's callers.
package net.minecraft.server.management;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.entity.player.EntityPlayerMP;

public class ServerConfigurationManager {
    private final Map<UUID, EntityPlayerMP> players = new HashMap<>();

    public void add(EntityPlayerMP player) { players.put(player.func_110124_au(), player); }

    public EntityPlayerMP func_177451_a(UUID id) { return players.get(id); }
}
