// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.texture.TextureMap, written from 002_forge's callers.
package net.minecraft.client.renderer.texture;

public class TextureMap extends AbstractTexture {
    private int mipmapLevels;

    public void func_147633_a(int levels) { mipmapLevels = levels; }
}
