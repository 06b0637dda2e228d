// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.entity.EntityOtherPlayerMP, written from 002_forge's callers.
package net.minecraft.client.entity;

import com.mojang.authlib.GameProfile;
import net.minecraft.world.World;

public class EntityOtherPlayerMP extends AbstractClientPlayer {
    public EntityOtherPlayerMP(World world, GameProfile profile) { super(world, profile); }

    @Override
    public void func_180426_a(double x, double y, double z, float yaw, float pitch, int increments, boolean teleport) {
        super.func_180426_a(x, y, z, yaw, pitch, increments, teleport);
    }
}
