// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.entity.item.EntityArmorStand, written from 002_forge's callers.
package net.minecraft.entity.item;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.world.World;

public class EntityArmorStand extends EntityLivingBase {
    public EntityArmorStand(World world, double x, double y, double z) {
        super(world);
        field_70130_N = 0.5F;
        field_70131_O = 1.975F;
        func_70107_b(x, y, z);
    }
}
