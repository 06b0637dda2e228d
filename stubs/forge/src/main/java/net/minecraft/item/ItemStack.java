// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.item.ItemStack, written from 002_forge's callers.
package net.minecraft.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.block.Block;

public class ItemStack {
    public int field_77994_a;
    private final Item item;
    private final int metadata;
    private int itemDamage;
    private String displayName;
    /** Enchanted stacks are drawn with the glint. */
    public boolean enchanted;

    public ItemStack(Item item) { this(item, 1, 0); }

    public ItemStack(Block block, int size) { this(itemOf(block), size, 0); }

    public ItemStack(Item item, int size, int metadata) {
        this.item = item;
        field_77994_a = size;
        this.metadata = metadata;
    }

    private static final Map<Block, ItemBlock> BLOCK_ITEMS = new HashMap<>();

    private static ItemBlock itemOf(Block block) { return BLOCK_ITEMS.computeIfAbsent(block, ItemBlock::new); }

    public Item func_77973_b() { return item; }

    public int func_77960_j() { return metadata; }

    public int func_77958_k() { return item.getMaxDamage(); }

    public int func_77952_i() { return itemDamage; }

    public void setItemDamage(int damage) { itemDamage = damage; }

    /**
     * Without a set name this stub gives the fixed word Item; Minecraft gives the item's own name.
     */
    public String func_82833_r() { return displayName != null ? displayName : "Item"; }

    public void setDisplayName(String name) { displayName = name; }

    public EnumAction func_77975_n() { return item.getItemUseAction(); }
}
