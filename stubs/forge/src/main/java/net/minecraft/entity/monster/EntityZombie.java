// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.entity.monster.EntityZombie, written from 002_forge's callers.
package net.minecraft.entity.monster;

import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;

public class EntityZombie extends EntityLiving {
    public EntityZombie(World world) { super(world); }
}
