// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.tileentity.TileEntitySign, written from 002_forge's callers.
package net.minecraft.tileentity;

import net.minecraft.util.ChatComponentText;
import net.minecraft.util.IChatComponent;

public class TileEntitySign extends TileEntity {
    public final IChatComponent[] field_145915_a = {new ChatComponentText(""), new ChatComponentText(""), new ChatComponentText(""), new ChatComponentText("")};
    public int field_145918_i = -1;
}
