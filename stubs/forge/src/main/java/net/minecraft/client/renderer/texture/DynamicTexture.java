// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.texture.DynamicTexture, written from 002_forge's callers.
package net.minecraft.client.renderer.texture;

import java.nio.IntBuffer;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

public class DynamicTexture extends AbstractTexture {
    private final int[] dynamicTextureData;
    private final int width;
    private final int height;

    /**
     * Minecraft allocates the GL texture's storage in this constructor; this stub makes no GL call
     * until the first upload.
     */
    public DynamicTexture(int width, int height) {
        this.width = width;
        this.height = height;
        dynamicTextureData = new int[width * height];
    }

    public int[] func_110565_c() { return dynamicTextureData; }

    /** Uploads the ARGB pixels to the texture. */
    public void func_110564_a() {
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, func_110552_b());
        IntBuffer pixels = BufferUtils.createIntBuffer(dynamicTextureData.length);
        pixels.put(dynamicTextureData).flip();
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, width, height, 0, GL12.GL_BGRA,
                GL12.GL_UNSIGNED_INT_8_8_8_8_REV, pixels);
    }
}
