// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.entity.player.EntityPlayerMP, written from 002_forge's callers.
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.world.World;

public class EntityPlayerMP extends EntityPlayer {
    public NetHandlerPlayServer field_71135_a;

    public EntityPlayerMP(World world, GameProfile profile) { super(world, profile); }
}
