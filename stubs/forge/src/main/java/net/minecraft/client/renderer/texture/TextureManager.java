// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.texture.TextureManager, written from 002_forge's callers.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.util.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, ITextureObject> textures = new HashMap<>();

    public ITextureObject func_110581_b(ResourceLocation location) { return textures.get(location); }

    public void loadTexture(ResourceLocation location, ITextureObject texture) { textures.put(location, texture); }
}
