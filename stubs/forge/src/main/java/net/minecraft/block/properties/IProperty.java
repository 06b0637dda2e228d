// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.block.properties.IProperty, written from 002_forge's callers.
package net.minecraft.block.properties;

public interface IProperty<T extends Comparable<T>> {
    String getName();
}
