// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.item.EnumAction, written from 002_forge's callers.
package net.minecraft.item;

public enum EnumAction { NONE, EAT, DRINK, BLOCK, BOW }
