// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.entity.AbstractClientPlayer, written from 002_forge's callers.
package net.minecraft.client.entity;

import java.util.UUID;
import com.mojang.authlib.GameProfile;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

public abstract class AbstractClientPlayer extends EntityPlayer {
    public AbstractClientPlayer(World world, GameProfile profile) { super(world, profile); }

    public ResourceLocation func_110306_p() { return DefaultPlayerSkin.func_177334_a(func_110124_au()); }

    /** "slim" for the skins whose UUID hash is odd, "default" otherwise. */
    public String func_175154_l() { return (func_110124_au().hashCode() & 1) == 1 ? "slim" : "default"; }
}
