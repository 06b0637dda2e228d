// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.world.WorldType, written from 002_forge's callers.
package net.minecraft.world;

public class WorldType {
    public static final WorldType field_77138_c = new WorldType("flat");
    private final String name;

    private WorldType(String name) { this.name = name; }

    public String getName() { return name; }
}
