// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.InventoryEffectRenderer, written from 002_forge's callers.
package net.minecraft.client.renderer;

import net.minecraft.client.gui.inventory.GuiContainer;

public class InventoryEffectRenderer extends GuiContainer {}
