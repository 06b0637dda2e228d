// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.entity.item.EntityTNTPrimed, written from 002_forge's callers.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public class EntityTNTPrimed extends Entity {
    public int field_70516_a = 80;

    public EntityTNTPrimed(World world) { super(world); }
}
