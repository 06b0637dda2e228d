// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.server.integrated.IntegratedServer, written from 002_forge's callers.
package net.minecraft.server.integrated;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;
import net.minecraft.world.WorldSettings;

public class IntegratedServer extends MinecraftServer {
    private final WorldServer world;
    private final String worldName;
    private boolean isPublic;

    public IntegratedServer(Minecraft minecraft, String folder, String name, WorldSettings settings) {
        super(folder);
        worldName = name;
        world = new WorldServer(settings);
    }

    public WorldServer func_71218_a(int dimension) { return world; }

    public boolean func_71344_c() { return isPublic; }

    /** The client's player gets its server-side twin in the world. */
    public void join(EntityPlayer client) {
        EntityPlayerMP player = new EntityPlayerMP(world, new GameProfile(client.func_110124_au(), client.func_70005_c_()));
        player.field_71135_a = new NetHandlerPlayServer(player);
        func_71203_ab().add(player);
        world.func_72838_d(player);
    }
}
