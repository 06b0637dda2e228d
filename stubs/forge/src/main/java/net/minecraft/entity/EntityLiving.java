// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.entity.EntityLiving, written from 002_forge's callers.
package net.minecraft.entity;

import net.minecraft.world.World;

public abstract class EntityLiving extends EntityLivingBase {
    private boolean noAI;

    public EntityLiving(World world) { super(world); }

    public void func_94061_f(boolean noAI) { this.noAI = noAI; }

}
