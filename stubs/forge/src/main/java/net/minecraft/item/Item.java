// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.item.Item, written from 002_forge's callers.
package net.minecraft.item;

import java.util.ArrayList;
import java.util.List;

public class Item {
    private static final List<Item> REGISTRY = new ArrayList<>();
    private final EnumAction useAction;
    private final int maxDamage;

    public Item(EnumAction useAction, int maxDamage) {
        this.useAction = useAction;
        this.maxDamage = maxDamage;
        REGISTRY.add(this);
    }

    public EnumAction getItemUseAction() { return useAction; }

    public int getMaxDamage() { return maxDamage; }

    public static int func_150891_b(Item item) { return item == null ? 0 : REGISTRY.indexOf(item) + 1; }
}
