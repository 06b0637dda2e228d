// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.server.integrated.IntegratedServer, written from 002_forge's callers.
package net.minecraft.server.integrated;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;
import net.minecraft.world.WorldSettings;

/** The single player's server, ticked by the game: its world is the client's world, shared. */
public class IntegratedServer extends MinecraftServer {
    private final Minecraft minecraft;
    private final WorldServer world;
    private final String worldName;
    private boolean isPublic;

    public IntegratedServer(Minecraft minecraft, String folder, String name, WorldSettings settings) {
        super(folder);
        this.minecraft = minecraft;
        worldName = name;
        world = new WorldServer(minecraft.field_71441_e, settings);
    }

    public WorldServer func_71218_a(int dimension) { return world; }

    public boolean func_71344_c() { return isPublic; }

    /**
     * The client's player gets its server-side twin, with the same inventory, at the end of the
     * client's connection; the client's own entity stands for it in the shared world. The server
     * then puts it at the spawn.
     */
    public void join() {
        EntityPlayerMP player = new EntityPlayerMP(world, new GameProfile(minecraft.field_71439_g.func_110124_au(), minecraft.field_71439_g.func_70005_c_()));
        player.field_71071_by = minecraft.field_71439_g.field_71071_by;
        player.field_71135_a = new NetHandlerPlayServer(player, minecraft.func_147114_u().func_147298_b());
        func_71203_ab().add(player);
        player.field_71135_a.func_147364_a(0.5D, world.spawnHeight(), 0.5D, 0.0F, 0.0F);
    }
}
