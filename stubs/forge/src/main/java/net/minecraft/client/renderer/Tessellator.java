// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.Tessellator, written from 002_forge's callers.
package net.minecraft.client.renderer;

public class Tessellator {
    private static final Tessellator INSTANCE = new Tessellator();
    private final WorldRenderer worldRenderer = new WorldRenderer(262144);

    public static Tessellator func_178181_a() { return INSTANCE; }

    public WorldRenderer func_178180_c() { return worldRenderer; }

    public void func_78381_a() { worldRenderer.draw(); }
}
