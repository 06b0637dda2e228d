// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.texture.AbstractTexture, written from 002_forge's callers.
package net.minecraft.client.renderer.texture;

import org.lwjgl.opengl.GL11;

public abstract class AbstractTexture implements ITextureObject {
    protected int glTextureId = -1;

    public int func_110552_b() {
        if (glTextureId == -1) glTextureId = GL11.glGenTextures();
        return glTextureId;
    }

    public void func_147631_c() {
        if (glTextureId != -1) {
            GL11.glDeleteTextures(glTextureId);
            glTextureId = -1;
        }
    }
}
