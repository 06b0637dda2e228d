// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.entity.player.InventoryPlayer, written from 002_forge's callers.
package net.minecraft.entity.player;

import net.minecraft.item.ItemStack;

public class InventoryPlayer {
    public final ItemStack[] mainInventory = new ItemStack[36];
    public ItemStack[] field_70460_b = new ItemStack[4];
    public int field_70461_c;

    public InventoryPlayer(EntityPlayer player) {}

    public void func_70299_a(int slot, ItemStack stack) {
        if (slot < mainInventory.length) mainInventory[slot] = stack;
        else field_70460_b[slot - mainInventory.length] = stack;
    }

    /** Moves the selected hotbar slot one step against the wheel direction, wrapping at the ends. */
    public void func_70453_c(int direction) {
        if (direction > 0) direction = 1;
        if (direction < 0) direction = -1;
        for (field_70461_c -= direction; field_70461_c < 0; field_70461_c += 9) {}
        while (field_70461_c >= 9) field_70461_c -= 9;
    }
}
