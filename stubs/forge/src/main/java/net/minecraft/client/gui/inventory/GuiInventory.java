// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.gui.inventory.GuiInventory, written from 002_forge's callers: the player's inventory on the container panel.
package net.minecraft.client.gui.inventory;

import net.minecraft.client.renderer.InventoryEffectRenderer;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public class GuiInventory extends InventoryEffectRenderer {
    private final EntityPlayer player;

    public GuiInventory(EntityPlayer player) { this.player = player; }

    /** The panel with the four armour slots, a dark box for the player, the three rows of the inventory and the hotbar, each slot with its item. */
    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        super.func_146976_a(partialTicks, mouseX, mouseY);
        func_73734_a(guiLeft + 26, guiTop + 8, guiLeft + 75, guiTop + 78, 0xFF000000);
        for (int armor = 0; armor < 4; armor++) slot(player.field_71071_by.field_70460_b[3 - armor], 8, 8 + armor * 18);
        for (int index = 9; index < 36; index++) slot(player.field_71071_by.mainInventory[index], 8 + index % 9 * 18, 84 + (index / 9 - 1) * 18);
        for (int index = 0; index < 9; index++) slot(player.field_71071_by.mainInventory[index], 8 + index * 18, 142);
    }

    private void slot(ItemStack stack, int x, int y) {
        func_73734_a(guiLeft + x - 1, guiTop + y - 1, guiLeft + x + 17, guiTop + y + 17, 0xFF8B8B8B);
        func_73734_a(guiLeft + x, guiTop + y, guiLeft + x + 16, guiTop + y + 16, 0xFF9F9F9F);
        field_146297_k.func_175599_af().func_180450_b(stack, guiLeft + x, guiTop + y);
    }
}
