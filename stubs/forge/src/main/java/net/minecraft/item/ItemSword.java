// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.item.ItemSword, written from 002_forge's callers.
package net.minecraft.item;

public class ItemSword extends Item {
    public ItemSword(int maxDamage) { super(EnumAction.BLOCK, maxDamage); }
}
