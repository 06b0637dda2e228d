// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.shader.Framebuffer, written from 002_forge's callers.
package net.minecraft.client.shader;

import java.nio.ByteBuffer;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL30;

public class Framebuffer {
    public int field_147621_c;
    public int field_147618_d;
    private final boolean useDepth;
    private final float[] clearColor = {1, 1, 1, 0};
    private int framebufferObject = -1;
    private int framebufferTexture = -1;
    private int depthBuffer = -1;

    /**
     * Minecraft creates the GL framebuffer in this constructor; this stub waits until the first
     * bind, clear, blit or texture bind, so the constructor makes no GL call.
     */
    public Framebuffer(int width, int height, boolean useDepth) {
        field_147621_c = width;
        field_147618_d = height;
        this.useDepth = useDepth;
    }

    /**
     * Minecraft clears a newly created framebuffer, but this stub leaves its contents undefined
     * until func_147614_f runs.
     */
    private void create() {
        framebufferObject = GL30.glGenFramebuffers();
        framebufferTexture = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, framebufferTexture);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, field_147621_c, field_147618_d, 0, GL11.GL_RGBA,
                GL11.GL_UNSIGNED_BYTE, (java.nio.ByteBuffer) null);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebufferObject);
        GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, framebufferTexture, 0);
        if (useDepth) {
            depthBuffer = GL30.glGenRenderbuffers();
            GL30.glBindRenderbuffer(GL30.GL_RENDERBUFFER, depthBuffer);
            GL30.glRenderbufferStorage(GL30.GL_RENDERBUFFER, GL14.GL_DEPTH_COMPONENT24, field_147621_c, field_147618_d);
            GL30.glFramebufferRenderbuffer(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL30.GL_RENDERBUFFER, depthBuffer);
        }
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
    }

    public void func_147608_a() {
        if (framebufferObject < 0) return;
        GL30.glDeleteFramebuffers(framebufferObject);
        GL11.glDeleteTextures(framebufferTexture);
        if (depthBuffer >= 0) GL30.glDeleteRenderbuffers(depthBuffer);
        framebufferObject = framebufferTexture = depthBuffer = -1;
    }

    public void func_147604_a(float red, float green, float blue, float alpha) {
        clearColor[0] = red;
        clearColor[1] = green;
        clearColor[2] = blue;
        clearColor[3] = alpha;
    }

    public void func_147614_f() {
        func_147610_a(true);
        GL11.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | (useDepth ? GL11.GL_DEPTH_BUFFER_BIT : 0));
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
    }

    public void func_147610_a(boolean setViewport) {
        if (framebufferObject < 0) create();
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebufferObject);
        if (setViewport) GL11.glViewport(0, 0, field_147621_c, field_147618_d);
    }

    /** Unbinds this framebuffer and copies its pixels to the window's. */
    public void showInWindow(int width, int height) {
        if (framebufferObject < 0) create();
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, framebufferObject);
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, 0);
        GL30.glBlitFramebuffer(0, 0, field_147621_c, field_147618_d, 0, 0, width, height, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
    }

    public void func_147612_c() {
        if (framebufferObject < 0) create();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, framebufferTexture);
    }

    public void func_147606_d() { GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0); }
}
