// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.OpenGlHelper, written from 002_forge's callers.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GLContext;

/**
 * Framebuffer calls always use OpenGL 3.0 here; Minecraft can fall back to ARB or EXT extensions.
 */
public final class OpenGlHelper {
    public static int field_153198_e = GL30.GL_FRAMEBUFFER;

    private OpenGlHelper() {}

    public static boolean func_148822_b() { return GLContext.getCapabilities().OpenGL30; }

    public static boolean func_176075_f() {
        Minecraft minecraft = Minecraft.func_71410_x();
        return minecraft != null && minecraft.field_71474_y.field_178881_t;
    }

    public static void func_153171_g(int target, int framebuffer) { GL30.glBindFramebuffer(target, framebuffer); }
}
