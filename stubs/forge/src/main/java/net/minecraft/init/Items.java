// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.init.Items, written from 002_forge's callers.
package net.minecraft.init;

import net.minecraft.item.EnumAction;
import net.minecraft.item.Item;
import net.minecraft.item.ItemSword;

/**
 * Creation order alone sets each item's number in this stub, unlike Minecraft's fixed item ids.
 */
public final class Items {
    public static final Item field_151048_u = new ItemSword(1561);
    public static final Item field_151040_l = new ItemSword(250);
    public static final Item field_151161_ac = new Item(EnumAction.NONE, 363);
    public static final Item field_151163_ad = new Item(EnumAction.NONE, 528);
    public static final Item field_151173_ae = new Item(EnumAction.NONE, 495);
    public static final Item field_151175_af = new Item(EnumAction.NONE, 429);
    public static final Item field_151028_Y = new Item(EnumAction.NONE, 165);
    public static final Item field_151045_i = new Item(EnumAction.NONE, 0);

    private Items() {}
}
