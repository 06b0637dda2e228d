// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.block.material.Material, written from 002_forge's callers.
package net.minecraft.block.material;

public class Material {
    public static final Material field_151579_a = new Material(false);
    public static final Material ROCK = new Material(true);
    public static final Material PLANTS = new Material(false);
    public static final Material WATER = new Material(false);
    public static final Material FIRE = new Material(false);
    private final boolean solid;

    public Material(boolean solid) { this.solid = solid; }

    public boolean isSolid() { return solid; }
}
