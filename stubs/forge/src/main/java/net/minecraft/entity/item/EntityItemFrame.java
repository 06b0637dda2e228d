// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.entity.item.EntityItemFrame, written from 002_forge's callers.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class EntityItemFrame extends Entity {
    public ItemStack displayed;

    public EntityItemFrame(World world) { super(world); }

    public ItemStack func_82335_i() { return displayed; }
}
