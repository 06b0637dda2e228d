// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.texture.TextureMap, written from 002_forge's callers.
package net.minecraft.client.renderer.texture;

public class TextureMap extends AbstractTexture {
    private int mipmapLevels;
    /** The animated sprites: the still and flowing liquids. */
    private final TextureAtlasSprite[] animated = {new TextureAtlasSprite("minecraft:blocks/water_still"),
            new TextureAtlasSprite("minecraft:blocks/water_flow"), new TextureAtlasSprite("minecraft:blocks/lava_still"),
            new TextureAtlasSprite("minecraft:blocks/lava_flow")};

    public void func_147633_a(int levels) { mipmapLevels = levels; }

    /** Each animated sprite moves on by a frame. */
    public void updateAnimations() {
        for (TextureAtlasSprite sprite : animated) sprite.func_94219_l();
    }
}
