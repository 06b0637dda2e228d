// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.entity.item.EntityItem, written from 002_forge's callers.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class EntityItem extends Entity {
    private final ItemStack stack;
    private boolean infinitePickupDelay;

    public EntityItem(World world, double x, double y, double z, ItemStack stack) {
        super(world);
        this.stack = stack;
        field_70130_N = field_70131_O = 0.25F;
        func_70107_b(x, y, z);
    }

    public void func_174871_r() { infinitePickupDelay = true; }

    public ItemStack getEntityItem() { return stack; }
}
