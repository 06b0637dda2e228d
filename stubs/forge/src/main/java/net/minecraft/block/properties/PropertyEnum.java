// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.block.properties.PropertyEnum, written from 002_forge's callers.
package net.minecraft.block.properties;

public class PropertyEnum<T extends Enum<T>> implements IProperty<T> {
    private final String name;

    public PropertyEnum(String name) { this.name = name; }

    public String getName() { return name; }
}
