// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.texture.TextureAtlasSprite, written from 002_forge's callers.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
    private final String iconName;
    /** The animation frame shown. */
    public int frameCounter;

    public TextureAtlasSprite(String iconName) { this.iconName = iconName; }

    public String func_94215_i() { return iconName; }

    public void func_94219_l() { frameCounter++; }
}
